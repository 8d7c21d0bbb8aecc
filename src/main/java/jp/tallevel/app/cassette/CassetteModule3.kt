/*
 * Supplies the third bottom-navigation tab as a lazily created singleton that the base module
 * reads for its tab item, bottom menu, main toolbar menu and layout ids. Toolbar bag taps open the
 * shopping URL in a web view. URIs whose host equals the app_host_brand_news string are forwarded
 * to the page-move listener with menu_cassette3, so they open in this tab.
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

class CassetteModule3 : BaseCassetteModule(),
    UriModelListener {
    companion object {
        @Volatile
        private var instance: CassetteModule3? = null

        fun get() = instance ?: synchronized(this) {
            instance ?: CassetteModule3().also { instance = it }
        }
    }

    override val itemId: Int
        get() = R.id.menu_cassette3

    /**
     * The layout id is looked up through ResourceUtils on every read. getRootFragment therefore
     * passes whatever the integer resource holds when it is called.
     */
    override val layoutId
        get() = ResourceUtils.getInteger(R.integer.cassette_bottom_tab_3_layout_id)

    override val bottomNavigationMenuId: Int
        get() = R.menu.bottom_menu_cassette3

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

    /**
     * Each call creates a fresh container fragment rather than reusing one.
     */
    override fun getRootFragment(): Fragment = CassettePageContainerFragment.newInstance(layoutId)

    override val targetUriId: Int
        get() = R.string.app_host_brand_news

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
        // For example, a URI whose host equals the app_host_brand_news string returns true after
        // the move event. Any other host returns false with no side effect.
        if (ResourceUtils.getString(targetUriId) == hostName) {
            uriPageMoveListener.moveUriEvent(uri.host, uri.toString(), R.id.menu_cassette3, uri)
            return true
        }
        return false
    }
}
