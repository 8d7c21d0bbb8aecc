/*
 * Customizes the store tab to show the main toolbar menu and, on a bag tap, open the
 * resource-defined shopping URL in a web view.
 */
package jp.tallevel.app.bottomtabs

import android.content.Context
import android.net.Uri
import android.view.MenuItem

import jp.tallevel.app.R
import jp.tallevel.core.toolkit.str.ResourceUtils
import jp.tallevel.store.StoreModule
import jp.tallevel.webview.ui.MGReWebViewActivity

/**
 * StoreModuleのカスタムクラス
 */
object CustomStoreModule : StoreModule(){

    override fun getToolbarMenuId(): Int? = R.menu.toolbar_menu_main

    override fun onOptionsItemSelected(item: MenuItem, context: Context?): Boolean {
        when (item.itemId) {
            // Skipped without error when context is null; super still runs below.
            R.id.toolbar_item_bag -> {
                context?.startActivity(MGReWebViewActivity.createIntent(Uri.parse(ResourceUtils.getString(R.string.shopping_url))))
            }
        }

        return super.onOptionsItemSelected(item, context)
    }

    fun get(): CustomStoreModule = this

}
