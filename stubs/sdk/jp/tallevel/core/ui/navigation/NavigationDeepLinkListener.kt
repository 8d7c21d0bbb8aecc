// Stand-in for the in-house SDK's deep-link entry on a screen.
package jp.tallevel.core.ui.navigation

import android.net.Uri

interface NavigationDeepLinkListener {
    fun callDeepLink(uri: Uri)
}
