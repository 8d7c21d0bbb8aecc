/*
 * Supplies the second bottom-navigation tab as a lazily created singleton, with its own tab item,
 * bottom menu and layout ids and the same main toolbar menu as the other tabs. The bag item opens
 * the shopping URL in a web view. URIs whose host equals the app_host_service string are routed to
 * this tab by reporting menu_cassette2 to the page-move listener.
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

class CassetteModule2 : BaseCassetteModule(),
    UriModelListener {
    companion object {
        @Volatile
        private var instance: CassetteModule2? = null

        fun get() = instance ?: synchronized(this) {
            instance ?: CassetteModule2().also { instance = it }
        }
    }

    override val itemId: Int
        get() = R.id.menu_cassette2

    override val layoutId
        get() = ResourceUtils.getInteger(R.integer.cassette_bottom_tab_2_layout_id)

    override val bottomNavigationMenuId: Int
        get() = R.menu.bottom_menu_cassette2

    override fun getToolbarMenuId(): Int? = R.menu.toolbar_menu_main

    /**
     * The web view starts only when context is non-null. Either way the return value comes from
     * the base class, so this branch never reports the item as consumed by itself.
     */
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

    override fun getRootFragment(): Fragment = CassettePageContainerFragment.newInstance(layoutId)

    override val targetUriId: Int
        get() = R.string.app_host_service

    /**
     * Always null, so this module provides no detail intent for any host or resource key.
     */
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
        // A match triggers exactly one moveUriEvent call, which receives the host, the full URI
        // string and this tab's menu id.
        if (ResourceUtils.getString(targetUriId) == hostName) {
            uriPageMoveListener.moveUriEvent(uri.host, uri.toString(), R.id.menu_cassette2, uri)
            return true
        }
        return false
    }
}
