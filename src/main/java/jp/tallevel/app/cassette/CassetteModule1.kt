/*
 * Supplies the first bottom-navigation tab as a lazily created singleton. Its tab item, bottom
 * menu, toolbar menu and layout ids feed the base module, and getRootFragment builds the tab's
 * container from that layout id. The toolbar bag item opens the shopping URL in a web view.
 * Incoming URIs whose host equals the app_host_shopping string are handed to the page-move
 * listener tagged with menu_cassette1.
 */
package jp.tallevel.app.cassette

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.view.MenuItem

import androidx.fragment.app.Fragment

import jp.tallevel.app.R
import jp.tallevel.cassette.BaseCassetteModule
import jp.tallevel.cassette.ui.container.CassettePageContainerFragment
import jp.tallevel.core.toolkit.str.ResourceUtils
import jp.tallevel.core.ui.util.UriModelListener
import jp.tallevel.core.ui.util.UriPageMoveListener
import jp.tallevel.webview.ui.MGReWebViewActivity

class CassetteModule1 : BaseCassetteModule(),
    UriModelListener {
    companion object {
        @Volatile
        private var instance: CassetteModule1? = null

        /**
         * Double-checked locking: the volatile read skips the lock once the instance is set, and
         * the second check inside synchronized stops two racing threads from each creating one.
         */
        fun get() = instance ?: synchronized(this) {
            instance ?: CassetteModule1().also { instance = it }
        }
    }

    override val itemId: Int
        get() = R.id.menu_cassette1

    override val layoutId
        get() = ResourceUtils.getInteger(R.integer.cassette_bottom_tab_1_layout_id)

    override fun getToolbarMenuId(): Int? = R.menu.toolbar_menu_main

    override fun onOptionsItemSelected(item: MenuItem, context: Context?): Boolean {
        if (item.itemId == R.id.toolbar_item_bag) {
            context?.startActivity(
                MGReWebViewActivity.createIntent(
                    Uri.parse(ResourceUtils.getString(R.string.shopping_url))
                )
            )
        }
        return super.onOptionsItemSelected(item, context)
    }

    override val bottomNavigationMenuId: Int
        get() = R.menu.bottom_menu_cassette1

    override fun getRootFragment(): Fragment = CassettePageContainerFragment.newInstance(layoutId)

    override val targetUriId: Int
        get() = R.string.app_host_shopping

    override fun getTargetDetailIntent(
        activity: Activity?,
        uriHostName: String?,
        resourceKey: String?
    ): Nothing? {
        return null
    }

    override fun onTargetUri(
        uriPageMoveListener: UriPageMoveListener,
        hostName: String,
        uri: Uri
    ): Boolean {
        // Exact, case-sensitive match of the resolved host string against hostName; returning
        // false lets the caller offer the URI to another module.
        if (ResourceUtils.getString(targetUriId) == hostName) {
            uriPageMoveListener.moveUriEvent(uri.host, uri.toString(), R.id.menu_cassette1, uri)
            return true
        }
        return false
    }
}
