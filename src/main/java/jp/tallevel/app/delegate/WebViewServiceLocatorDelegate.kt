/*
 * Builds the list of listeners added to web views. The interface's default listeners come first,
 * then the tenant listener and MyWebViewListener. The face listener is added only when face
 * support is enabled.
 */
package jp.tallevel.app.delegate

import jp.tallevel.app.web.FaceWebViewListener
import jp.tallevel.app.web.MGReTenantWebViewListener
import jp.tallevel.app.web.MyWebViewListener
import jp.tallevel.face.FaceUtils
import jp.tallevel.servicelocator.WebViewServiceLocator
import jp.tallevel.webview.MGReWebViewListener

/**
 * Class for delegating WebViewServiceLocator.
 */
object WebViewServiceLocatorDelegate : WebViewServiceLocator {

    /**
     * WebViewServiceLocatorSupporter is initialized when this object is first accessed, before any
     * of its methods run.
     */
    init {
        WebViewServiceLocatorSupporter.initialize()
    }

    /**
     * Gets the add-on MGReWebViewListeners.
     */
    override fun getAddOnMGReWebViewListeners(): List<MGReWebViewListener> {
        // A new list is built on every call, so the face flag is checked each time.
        val mgReWebViewListeners = mutableListOf<MGReWebViewListener>()

        mgReWebViewListeners.addAll(super.getAddOnMGReWebViewListeners())
        mgReWebViewListeners.add(MGReTenantWebViewListener())
        mgReWebViewListeners.add(MyWebViewListener())
        if (FaceUtils.useFace) {
            mgReWebViewListeners.add(FaceWebViewListener())
        }

        return mgReWebViewListeners
    }
}
