package jp.tallevel.app.web

import android.webkit.CookieManager
import android.webkit.WebView
import jp.tallevel.webview.MGReWebViewListener

/** Sets up each web view for the tenant's pages (third-party SSO cookies, DOM storage); leaves loading to the others. */
class MGReTenantWebViewListener : MGReWebViewListener {
    override fun onWebViewInitialize(view: WebView, url: String): Boolean {
        CookieManager.getInstance().setAcceptThirdPartyCookies(view, true)
        view.settings.domStorageEnabled = true
        return false
    }
}
