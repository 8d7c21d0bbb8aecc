package jp.tallevel.app.manager

import android.webkit.CookieManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import jp.tallevel.api.handler.kotlin.toMGReError
import jp.tallevel.api.repository.ApiServiceFactory
import jp.tallevel.app.R
import jp.tallevel.app.account.removeAccountForTenant
import jp.tallevel.app.api.repository.LogoutApi
import jp.tallevel.app.sp.KEY_LOGIN_INFO
import jp.tallevel.core.manager.AccountManager
import jp.tallevel.core.toolkit.str.ResourceUtils

/** Logs out on the server, then forgets the account on this device (also when the server call fails). */
object LogoutApiManager {
    interface Callback {
        fun onSuccess()

        fun onFail(errorMessage: String)
    }

    fun logout(callback: Callback) {
        ApiServiceFactory.createServiceFor(LogoutApi::class.java).logout()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                clear()
                callback.onSuccess()
            }, {
                clear()
                callback.onFail(it.toMGReError().message ?: ResourceUtils.getString(R.string.error_general))
            })
    }

    private fun clear() {
        AccountManager.clear()
        AccountManager.removeAccountForTenant()
        AccountManager.prefs.remove(KEY_LOGIN_INFO)
        CookieManager.getInstance().removeAllCookies(null)
    }
}
