// Stand-in for the in-house SDK's UriPageMoveManager: web URLs open the web view, other URIs go to the module claiming their host.
package jp.tallevel.core.manager

import android.app.Activity
import android.net.Uri
import jp.tallevel.core.MGReBaseApplication
import jp.tallevel.core.ui.util.UriModelListener
import jp.tallevel.core.ui.util.UriPageMoveListener
import jp.tallevel.webview.ui.MGReWebViewActivity

object UriPageMoveManager {
    /** True when the URI was opened or claimed by a module. */
    fun openUri(uri: Uri, listener: UriPageMoveListener): Boolean {
        val app = MGReBaseApplication.getInstance()
        if (uri.scheme == "http" || uri.scheme == "https") {
            (listener as Activity).startActivity(MGReWebViewActivity.createIntent(uri))
            return true
        }
        val host = uri.host ?: return false
        return app.tabModules.filterIsInstance<UriModelListener>().any { it.onTargetUri(listener, host, uri) }
    }
}
