package jp.tallevel.app.web

import android.net.Uri
import android.webkit.WebView
import jp.tallevel.app.R
import jp.tallevel.app.manager.FaceAccountManager
import jp.tallevel.core.toolkit.str.ResourceUtils
import jp.tallevel.webview.MGReWebViewListener

/** Opens the Face service's pages with the account's Face token. */
class FaceWebViewListener : MGReWebViewListener {
    override fun onWebViewInitialize(view: WebView, url: String): Boolean {
        val token = FaceAccountManager.token ?: return false
        if (Uri.parse(url).host != Uri.parse(ResourceUtils.getString(R.string.face_registration_url)).host) return false
        view.loadUrl(url, mapOf("Authorization" to "Bearer $token"))
        return true
    }
}
