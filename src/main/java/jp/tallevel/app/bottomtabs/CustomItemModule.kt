/*
 * Customizes the item tab to show the main toolbar menu and open the shopping URL, read from
 * string resources, in a web view when the bag item is tapped.
 */
package jp.tallevel.app.bottomtabs

import android.content.Context
import android.net.Uri
import android.view.MenuItem

import jp.tallevel.app.R
import jp.tallevel.core.toolkit.str.ResourceUtils
import jp.tallevel.item.ItemModule
import jp.tallevel.webview.ui.MGReWebViewActivity

/**
 * ItemModuleのカスタムクラス
 */
object CustomItemModule : ItemModule(){

    override fun getToolbarMenuId(): Int? = R.menu.toolbar_menu_main // shoppingbagのアイコンをツールバーに表示する

    override fun onOptionsItemSelected(item: MenuItem, context: Context?): Boolean {
        when (item.itemId) {
            R.id.toolbar_item_bag -> {
                context?.startActivity(MGReWebViewActivity.createIntent(Uri.parse(ResourceUtils.getString(R.string.shopping_url))))
            }
        }

        // Delegates afterwards, so super still handles and decides the result for every item.
        return super.onOptionsItemSelected(item, context)
    }

    fun get(): CustomItemModule = this

}
