// Stand-in for the in-house SDK's web view hooks: add-on listeners, back navigation and loading with SSO cookies.
package jp.tallevel.webview

import android.webkit.CookieManager
import android.webkit.WebView
import jp.tallevel.webview.datamodel.MGReSso

interface MGReWebViewListener {
    /** True when the listener takes over loading [url] into [view]. */
    fun onWebViewInitialize(view: WebView, url: String): Boolean = false
}

interface MGReWebViewViewInterface {
    /** Goes back in history; false when there is nothing to go back to. */
    fun goBack(): Boolean
}

/** Sets each SSO entry's cookies for its URL, then loads [url]. */
fun WebView.loadUrlWithSso(url: String, ssoSettings: List<MGReSso>) {
    val cookies = CookieManager.getInstance()
    ssoSettings.forEach { sso -> sso.cookies.forEach { cookies.setCookie(sso.url, it.cookieString) } }
    cookies.flush()
    loadUrl(url)
}
