// Stand-in for the in-house SDK's URI routing contracts between modules and the main screen.
package jp.tallevel.core.ui.util

import android.app.Activity
import android.content.Intent
import android.net.Uri

interface UriPageMoveListener {
    fun moveUriEvent(name: String?, id: String?, selectTabId: Int?, uri: Uri?)
}

interface UriModelListener {
    /** String resource holding the URI host this module claims. */
    val targetUriId: Int
    fun getTargetDetailIntent(activity: Activity?, uriHostName: String?, resourceKey: String?): Intent?
    fun onTargetUri(uriPageMoveListener: UriPageMoveListener, hostName: String, uri: Uri): Boolean
}
