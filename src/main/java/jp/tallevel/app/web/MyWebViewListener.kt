/*
 * Decides how a WebView first loads a URL, holding it back while other synchronized API work is
 * pending and refreshing SSO cookies when needed. onWebViewInitialize polls MyApplication's
 * apiSynchronizeLoadingCount and, once it is zero, either loads the URL with the stored SSO
 * settings or calls ecSsoUpdate. If the SSO update fails with SFCC_EXPIRED, reacquisitionToken
 * fetches a new token and then calls ecSsoUpdate once more with the refresh flag turned off. Other
 * failures end in a maintenance dialog, a logout alert or an error alert whose OK button closes
 * the web view activity.
 */
package jp.tallevel.app.web

import android.os.Handler
import android.os.Looper
import android.webkit.CookieManager
import android.webkit.WebView

import androidx.fragment.app.FragmentActivity

import jp.tallevel.app.MyApplication
import jp.tallevel.app.R
import jp.tallevel.app.account.LogoutModule
import jp.tallevel.app.api.error.AppAPIError
import jp.tallevel.app.manager.SynchronizeApiManager
import jp.tallevel.app.sp.getOriginalResponse
import jp.tallevel.app.ui.dialog.MaintenanceDialog
import jp.tallevel.core.MGReBaseApplication
import jp.tallevel.core.error.MGReError
import jp.tallevel.core.error.api.INVALID_ACCOUNT
import jp.tallevel.core.error.api.MGReAPIError
import jp.tallevel.core.error.api.MGReAPIErrorCase
import jp.tallevel.core.error.api.SERVER_MAINTENANCE
import jp.tallevel.core.toolkit.log.MGReLogger
import jp.tallevel.core.toolkit.sp.SharedPreferencesManager
import jp.tallevel.core.toolkit.str.ResourceUtils
import jp.tallevel.core.toolkit.widget.AlertDialogFragment
import jp.tallevel.core.ui.progress.ProgressDialogFragment
import jp.tallevel.webview.MGReWebViewListener
import jp.tallevel.webview.loadUrlWithSso
import jp.tallevel.webview.ui.MGReWebViewActivity

class MyWebViewListener : MGReWebViewListener {
    /**
     * Returns false only when SynchronizeApiManager.isAllowed() rejects the call. It returns true
     * when the load is deferred as well as when it starts at once.
     */
    override fun onWebViewInitialize(view: WebView, url: String): Boolean {
        if (!SynchronizeApiManager.isAllowed()) {
            return false
        }
        MGReLogger.d("SynchronizeApiManager:" + MyApplication.instance.apiSynchronizeLoadingCount)
        // While the shared counter is above zero, this method posts itself again on the main
        // looper every API_WAITING_TIME. It keeps doing so until the counter reads 0.
        if (MyApplication.instance.apiSynchronizeLoadingCount > 0) {
            // 実行待ちの処理があるので待機後呼び出し
            Handler(Looper.getMainLooper()).postDelayed({
                MGReLogger.d("SynchronizeApiManager loop")
                onWebViewInitialize(view, url)
            }, MyApplication.API_WAITING_TIME)
        } else {
            // 同期処理を行う(同期処理の呼び出し数をインクリメント)
            MyApplication.instance.addApiSynchronizeLoadingCount()
            // The counter is raised before the stored response is read. Other callers polling
            // above then wait while this load is in progress.
            val response = SharedPreferencesManager.instance.getOriginalResponse()
            if (SynchronizeApiManager.isCookieExpiresUpdate(response)) {
                // SSO用のCookie更新処理呼び出し
                ecSsoUpdate(view, url)
            } else {
                view.loadUrlWithSso(url, SharedPreferencesManager.instance.ssoSettings ?: emptyList())
                // Setting the counter to 0 after the direct load releases any calls that are
                // waiting in the delayed loop.
                MyApplication.instance.apiSynchronizeLoadingCount = 0
            }
        }
        return true
    }

    private fun ecSsoUpdate(
        view: WebView,
        url: String,
        accessTokenRefreshFlg: Boolean = true
    ) {
        // CookieManager初期化
        val originalResponse = SharedPreferencesManager.instance.getOriginalResponse()
        // When no refresh token is stored, session cookies are removed and flushed before the SSO
        // update runs.
        if (originalResponse?.refreshToken == null) {
            val cookieManager = CookieManager.getInstance()
            cookieManager.removeSessionCookies {}
            cookieManager.flush()
        }
        SynchronizeApiManager.ecSsoUpdate({ content ->
            SynchronizeApiManager.saveSsoData(content)
            // saveSsoData runs before loadUrl, so the load reads the ssoSettings that were just
            // saved.
            loadUrl(view, url)
        }, { error, _ ->
            when (error.id) {
                // The flag defaults to true, and reacquisitionToken passes false on its retry. A
                // second SFCC_EXPIRED therefore loads the URL instead of fetching a token again,
                // so there is at most one token retry per chain.
                with(AppAPIError) { MGReAPIErrorCase.SFCC_EXPIRED } -> {
                    if (accessTokenRefreshFlg) {
                        reacquisitionToken(view, url)
                    } else {
                        loadUrl(view, url)
                    }
                }
                // If the current activity is not a FragmentActivity, the as? cast yields null and
                // no dialog is shown. This branch loads nothing.
                MGReAPIErrorCase.SERVER_MAINTENANCE -> {
                    (MyApplication.instance.currentActivity as? FragmentActivity)?.let { activity ->
                        MaintenanceDialog.show(activity.supportFragmentManager, error.message)
                    }
                }
                MGReAPIErrorCase.INVALID_ACCOUNT -> {
                    MyApplication.instance.currentActivity?.let {
                        LogoutModule.getInstance().showLogoutAlert(
                            it,
                            error.message
                        )
                    }
                }
                else -> {
                    showErrorAlertDialog(error)
                }
            }
        })
    }

    private fun reacquisitionToken(view: WebView, url: String) {
        SynchronizeApiManager.reacquisitionToken(object : SynchronizeApiManager.Callback {
            override fun onSuccess() {
                ecSsoUpdate(view, url, false)
            }

            // An error that is not an MGReAPIError skips the when block and goes straight to
            // loadUrl. UP_DATE_USER and SERVER_MAINTENANCE return before loading, while other API
            // errors show an alert and still load the URL.
            override fun onFail(error: MGReError) {
                if (error is MGReAPIError) {
                    when (error.id) {
                        with(AppAPIError) { MGReAPIErrorCase.UP_DATE_USER } -> {
                            MyApplication.instance.currentActivity?.let {
                                LogoutModule.getInstance().showLogoutAlert(
                                    it,
                                    error.message
                                )
                            }
                            return
                        }
                        MGReAPIErrorCase.SERVER_MAINTENANCE -> {
                            (MyApplication.instance.currentActivity as? FragmentActivity)?.let { activity ->
                                MaintenanceDialog.show(
                                    activity.supportFragmentManager,
                                    error.message
                                )
                            }
                            return
                        }
                        else -> {
                            showErrorAlertDialog(error)
                        }
                    }
                }
                loadUrl(view, url)
            }
        })
    }

    /**
     * API処理エラー時のエラーダイアログ表示
     */
    private fun showErrorAlertDialog(error: MGReError) {
        // A null error message falls back to R.string.error_general.
        val alertFragment: AlertDialogFragment =
            AlertDialogFragment.newInstance(
                error.message ?: ResourceUtils.getString(R.string.error_general)
            )
        alertFragment.setDialogListener(object : AlertDialogFragment.DialogListener {
            override fun onPositiveButtonClick() {
                alertFragment.dismiss()
                closeWebViewActivity()
            }

            override fun onNegativeButtonClick() {}
        })
        // With isCancelable set to false, a back press or outside tap cannot dismiss the alert.
        // Only the positive button, which also closes the activity, dismisses it.
        alertFragment.isCancelable = false
        // The hard cast throws if the current activity is not a FragmentActivity.
        val fragmentManager = (MGReBaseApplication.instance.currentActivity as FragmentActivity).supportFragmentManager
        alertFragment.showDialog(fragmentManager, alertFragment.tag)
        hideProgress()
    }

    internal fun closeWebViewActivity() {
        // Only an MGReWebViewActivity is finished; any other current activity stays open.
        if (MGReBaseApplication.instance.currentActivity is MGReWebViewActivity) {
            MGReBaseApplication.instance.currentActivity?.finish()
        }
    }

    /**
     * This one field is shared by showProgress, which creates it lazily, and hideProgress, which
     * dismisses it.
     */
    private var progressDialogFragment: ProgressDialogFragment? = null
    /**
     * プログレスバーを非表示にする
     */
    private fun hideProgress() {
        // 既に表示されているか確認
        // This does nothing unless showProgress created the fragment.
        progressDialogFragment?.dismiss()
    }

    /**
     * SSO情報付きでURLを読み込む(URLがない場合はリロード)
     */
    private fun loadUrl(view: WebView, url: String?) {
        // Every caller in this class passes a non-null url, so the reload branch runs only for a
        // null argument.
        if (url != null) {
            view.loadUrlWithSso(url, SharedPreferencesManager.instance.ssoSettings ?: emptyList())
        } else {
            view.reload()
        }
    }

    /**
     * プログレスバーを表示
     */
    private fun showProgress() {
        val activity = MGReBaseApplication.instance.currentActivity as FragmentActivity
        // The fragment is created once and then reused on every later call.
        if (progressDialogFragment == null) {
            progressDialogFragment = ProgressDialogFragment.newInstance()
        }
        progressDialogFragment?.show(activity.supportFragmentManager, progressDialogFragment?.tag)
    }
}
