/*
 * Keeps the "cc-nx" login cookie in the WebView cookie store in step with the server, and keeps
 * the stored cookie expiry, refresh token and update cookies current. synchronize and
 * reacquisitionToken each build a SynchronizeApi client and keep it in service until the request
 * completes, then run callbacks on the main thread. Every successful response passes through
 * updateCcNxCookie. That method merges the new fields over the stored ones and writes any returned
 * cc-nx cookie back to the WebView. isCookieExpiresUpdate reads the stored values and the live
 * cookie to decide whether the SSO data needs refreshing.
 */
package jp.tallevel.app.manager

import android.webkit.CookieManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Date
import jp.tallevel.api.handler.kotlin.ApiResponseObserver
import jp.tallevel.api.handler.kotlin.ApiResponseSingleContentSimpleObserver
import jp.tallevel.api.kotlin.ApiReceiver
import jp.tallevel.api.repository.ApiServiceFactory
import jp.tallevel.api.response.kotlin.ApiResponse
import jp.tallevel.app.R
import jp.tallevel.app.api.repository.LoginApi
import jp.tallevel.app.api.repository.SsoTokensApi
import jp.tallevel.app.api.repository.SynchronizeApi
import jp.tallevel.app.datamodel.KatespadeSso
import jp.tallevel.app.datamodel.KatespadeSynchronize
import jp.tallevel.app.datamodel.OriginalResponse
import jp.tallevel.app.service.cart.DefaultApiReceiver
import jp.tallevel.app.sp.getLoginInfo
import jp.tallevel.app.sp.getOriginalResponse
import jp.tallevel.app.sp.setOriginalResponse
import jp.tallevel.cassette.repository.CassetteLayoutRepository
import jp.tallevel.core.Auth
import jp.tallevel.core.error.MGReError
import jp.tallevel.core.manager.AccountManager
import jp.tallevel.core.manager.synchronize.SynchronizeApiManagerInterface
import jp.tallevel.core.manager.synchronize.SynchronizeHelper
import jp.tallevel.core.toolkit.log.MGReLogger
import jp.tallevel.core.toolkit.sp.SharedPreferencesManager
import jp.tallevel.core.toolkit.str.ResourceUtils

object SynchronizeApiManager : ApiReceiver, SynchronizeApiManagerInterface {

    /**
     * Holds the client only while a synchronize or reacquisition request is in flight;
     * onRequestComplete sets it back to null.
     */
    private var service: SynchronizeApi? = null
    /**
     * Built once when the object is first used and reused by every ecSsoUpdate call.
     */
    private var ssoTokensApi: SsoTokensApi = ApiServiceFactory.createServiceFor(SsoTokensApi::class.java)

    interface Callback {

        fun onSuccess()

        fun onFail(error: MGReError)
    }

    private fun getHelper(): SynchronizeHelper {
        return SynchronizeHelper.get()
    }

    override fun synchronize() {
        synchronize(null)
    }

    /**
     * Bottom tab layouts are synced on every call that passes the loading check, including when
     * the user is not allowed to sync.
     */
    fun synchronize(listener: Callback? = null) {
        if (loading) return
        // Bottom Tabの同期
        CassetteLayoutRepository.syncFetchBottomTabLayouts(false)

        if (!isAllowed()) {
            // 未ログイン時は何もしない
            listener?.onSuccess()
            return
        }

        service = ApiServiceFactory.createServiceFor(SynchronizeApi::class.java)
        // The current cc-nx cookie value, possibly null, is sent with the request; the network
        // work runs on the IO scheduler and results come back on the main thread.
        service!!.synchronize(getCcNxCookie())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(object : ApiResponseSingleContentSimpleObserver<KatespadeSynchronize, ApiResponse<KatespadeSynchronize>>(this@SynchronizeApiManager) {
                    override fun onRequestComplete() {
                        service = null
                    }

                    override fun onRequestSuccess(content: KatespadeSynchronize) {
                        content.originalResponse.let {
                            updateCcNxCookie(it)
                        }
                        listener?.onSuccess()
                    }

                    override fun onRequestError(error: MGReError) {
                        listener?.onFail(error)
                    }
                })
    }

    /**
     * The error callback also receives the observer itself. Results go to a DefaultApiReceiver
     * rather than to this manager.
     */
    fun ecSsoUpdate(successListener: (ssoData: KatespadeSso) -> Unit, errorListener: (error: MGReError, observer: ApiResponseObserver<KatespadeSso, ApiResponse<KatespadeSso>>) -> Unit) {
        ssoTokensApi.get(getCcNxCookie()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(object : ApiResponseSingleContentSimpleObserver<KatespadeSso, ApiResponse<KatespadeSso>>(DefaultApiReceiver()) {

            override fun onRequestSuccess(content: KatespadeSso) {
                MGReLogger.d("SSO UPDATE")
                successListener(content)
            }

            override fun onRequestError(error: MGReError) {
                errorListener(error, this)
            }
        })
    }

    /**
     * If no login info is stored, nothing is sent and neither the listener nor the helper is
     * notified.
     */
    fun reacquisitionToken(listener: Callback? = null) {
        if (loading) return

        SharedPreferencesManager.getInstance().getLoginInfo()?.let {
            service = ApiServiceFactory.createServiceFor(SynchronizeApi::class.java)
            service!!.reacquisitionToken(LoginApi.LoginParameters(loginId = it.loginId, loginPassword = it.loginPassword))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(object : ApiResponseSingleContentSimpleObserver<OriginalResponse, ApiResponse<OriginalResponse>>(this@SynchronizeApiManager) {
                        override fun onRequestComplete() {
                            service = null
                        }

                        override fun onRequestSuccess(content: OriginalResponse) {
                            // トークンなど処理
                            updateCcNxCookie(content)
                            listener?.onSuccess()
                            getHelper().completed()
                        }

                        override fun onRequestError(error: MGReError) {
                            listener?.onFail(error)
                            getHelper().completed(error)
                        }
                    })
        }
    }

    fun saveSsoData(content: KatespadeSso) {
        // Logs only whether a refresh token is present, never its value.
        MGReLogger.d("saveSsoData refreshToken:" + (content.originalResponse.refreshToken != null))
        MGReLogger.d("saveSsoData updateCookies:" + content.originalResponse.updateCookies?.map { it.name })

        content.originalResponse.let {
            updateCcNxCookie(it)
        }
        // updateCcNxCookie has already stored the merged values, so this second merge of the same
        // response writes the same fields again.
        SharedPreferencesManager.getInstance() setOriginalResponse OriginalResponse(
                cookieExpires = content.originalResponse.cookieExpires
                        ?: SharedPreferencesManager.getInstance().getOriginalResponse()?.cookieExpires,
                refreshToken = content.originalResponse.refreshToken ?: SharedPreferencesManager.getInstance().getOriginalResponse()?.refreshToken,
                updateCookies = content.originalResponse.updateCookies ?: SharedPreferencesManager.getInstance().getOriginalResponse()?.updateCookies
        )
        // Replaces the stored SSO settings with the response's sso list converted by toMGReSso.
        SharedPreferencesManager.getInstance().setSsoSettings(content.sso.map { it.toMGReSso() })
    }

    override var loading: Boolean = false

    override fun isAllowed(): Boolean {
        // True only for a regular account whose auth type is guest-regular or provisional-regular.
        return (Auth.isGuestRegularType() || Auth.isProvisionalRegularType()) && AccountManager.isRegular()
    }

    /**
     * Returns true when there is no response or no expiry. Otherwise it returns false only if the
     * expiry, in seconds, is still ahead of now and a refresh token is stored and the cookie
     * matches it. For example, an expiry of 1700000000 becomes 1700000000000 ms; if now is later,
     * the result is true.
     */
    fun isCookieExpiresUpdate(originalResponse: OriginalResponse?):Boolean {
        return originalResponse?.cookieExpires?.let { exp->
            val now = (Date().time)
            MGReLogger.d("sso isCookieExpires:" + (exp.toLong()*1000L) + "<=" + now + ": refreshToken:" + (SharedPreferencesManager.getInstance().getOriginalResponse()?.refreshToken != null) + " isCcNxCookie():" + !isCcNxCookie())
            !((exp.toLong()*1000L) > Date().time && SharedPreferencesManager.getInstance().getOriginalResponse()?.refreshToken != null && isCcNxCookie())
        } ?: true

    }

    /**
     * Name of the cookie that the getters and updateCcNxCookie look for and write.
     */
    val TARGET_SSO_LOGIN_COOKIE_CC_NX = "cc-nx"
    fun getCcNxCookie():String? {
        return getCookieValue(ResourceUtils.getString(R.string.cc_nx_cookie_url), TARGET_SSO_LOGIN_COOKIE_CC_NX).also {
            MGReLogger.d("getCcNxCookie data:" + (it != null))
        }
    }

    fun updateCcNxCookie(originalResponse: OriginalResponse) {
        // Each field takes the new value when it is non-null and keeps the stored value otherwise,
        // so a partial response never clears what is saved.
        SharedPreferencesManager.getInstance() setOriginalResponse OriginalResponse(
                cookieExpires = originalResponse.cookieExpires
                        ?: SharedPreferencesManager.getInstance().getOriginalResponse()?.cookieExpires,
                refreshToken = originalResponse.refreshToken ?: SharedPreferencesManager.getInstance().getOriginalResponse()?.refreshToken,
                updateCookies = originalResponse.updateCookies ?: SharedPreferencesManager.getInstance().getOriginalResponse()?.updateCookies
        )

        MGReLogger.d("cookie update cc-nx:" + originalResponse.updateCookies?.map { it.name })
        // Only a cookie whose name is exactly cc-nx is written to the WebView; any others are just
        // logged.
        originalResponse.updateCookies?.forEach {
            MGReLogger.d("cookie update cc-nx:" + it.name)
            // レスポンスからcc-nxのCookieを検索
            if (it.name == TARGET_SSO_LOGIN_COOKIE_CC_NX) {
                // cookieの更新
                MGReLogger.d("cookie update cc-nx: set")
                CookieManager.getInstance().setCookie(ResourceUtils.getString(R.string.cc_nx_cookie_url), it.cookieString)
                // Flushes so the new cookie is persisted at once rather than waiting for the
                // cookie manager's own sync.
                CookieManager.getInstance().flush()
            }
        }
    }
    private fun isCcNxCookie():Boolean {
        val old = getCcNxCookie()
        val now = SharedPreferencesManager.getInstance().getOriginalResponse()?.refreshToken
        // Compares the live cookie value with the stored refresh token; two nulls count as equal.
        return old == now
    }

    /**
     * 指定URLのCookieから指定名の値を取得
     */
    private fun getCookieValue(url: String, cookieName: String): String? {
        val cookieManager: CookieManager = CookieManager.getInstance()
        // Turns on cookie acceptance for the whole app's WebView cookie store before reading, as a
        // side effect of this lookup.
        cookieManager.setAcceptCookie(true)
        val cookie = cookieManager.getCookie(url)
        // The cookie header looks like "a=1; cc-nx=abc"; this picks the "cc-nx=" entry and returns
        // all the text after its first "=", so that example gives "abc" and "cc-nx=abc==" gives
        // "abc==". It returns null if there is no cookie or no such entry.
        return cookie?.split("; ")?.find { it.startsWith("${cookieName}=") }?.let {
            return try {
                // The matched entry holds no "; ", so splitting it gives a one-element list and
                // the join returns the entry unchanged.
                it.split("; ").let { list ->
                    list.firstOrNull()?.let { first ->
                        MGReLogger.d("onPageStarted cookie: key=${first.substringBefore("=")}")
                        list.joinToString(" : ").split("=", limit = 2).getOrNull(1)
                    }
                }
            } catch (e: Exception) {
                MGReLogger.e(e)
                null
            }
        }
    }
}
