/*
 * Customizes the membership tab: swaps in its own bottom navigation menu, shows the main toolbar
 * menu, opens the shopping URL in a web view for the bag item, and a fixed URL for the cart icon.
 */
package jp.tallevel.app.bottomtabs

import android.content.Context
import android.net.Uri
import android.view.MenuItem

import jp.tallevel.app.R
import jp.tallevel.core.toolkit.str.ResourceUtils
import jp.tallevel.membership.MembershipModule
import jp.tallevel.webview.ui.MGReWebViewActivity

/**
 * MembershipModuleのカスタムクラス
 */
object CustomMembershipModule : MembershipModule() {

    override val bottomNavigationMenuId: Int get() = R.menu.bottom_menu_member //ボトムタブのメニューを変更する

    override fun getToolbarMenuId(): Int? = R.menu.toolbar_menu_main

    override fun onOptionsItemSelected(item: MenuItem, context: Context?): Boolean {
        when (item.itemId) {
            R.id.toolbar_item_bag -> {
                context?.startActivity(MGReWebViewActivity.createIntent(Uri.parse(ResourceUtils.getString(R.string.shopping_url))))
            }
        }

        // The bag launch does not consume the event; super's return value is passed through.
        return super.onOptionsItemSelected(item, context)
    }

    override fun onTapCartIcon(context: Context?): Boolean {
        val url = "https://developer.android.com/"
        context?.startActivity(MGReWebViewActivity.createIntent(Uri.parse(url)))
        // Returns true even when context is null and nothing opens.
        return true
    }

    fun get(): CustomMembershipModule = this

}
