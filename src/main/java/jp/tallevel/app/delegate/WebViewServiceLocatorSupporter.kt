package jp.tallevel.app.delegate

import android.webkit.CookieManager

/** Prepares web views for the tenant's pages: they take cookies, which carry the SSO login. */
object WebViewServiceLocatorSupporter {
    fun initialize() {
        CookieManager.getInstance().setAcceptCookie(true)
    }
}
