// Stand-in for the in-house SDK's main toolbar: the current tab's menu plus a cart action, routed to the tab's module.
package jp.tallevel.core.ui.toolbar

import android.app.Activity
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import jp.tallevel.core.ui.kotlin.TabFragmentManager
import jp.tallevel.util.appResId

interface MainToolbarContainerListener {
    fun requestToolbarUpdate()
    fun showToolbarIcon(show: Boolean)
    fun getActivity(): Activity
}

class MainToolbarContainer(
    private val tabFragmentManager: TabFragmentManager,
    private val listener: MainToolbarContainerListener,
) {
    private var hasCartItem = false
    val cartItemId: Int = View.generateViewId()

    init {
        tabFragmentManager.tabChangeListeners += { listener.requestToolbarUpdate() }
    }

    fun setHasCartItem(has: Boolean) {
        if (hasCartItem == has) return
        hasCartItem = has
        listener.requestToolbarUpdate()
    }

    fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        tabFragmentManager.currentModule?.getToolbarMenuId()?.let { inflater.inflate(it, menu) }
        menu.add(Menu.NONE, cartItemId, Menu.NONE, "Cart")
            .setIcon(appResId(if (hasCartItem) "ic_cart_fill" else "ic_cart", "drawable"))
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
    }

    fun onOptionsItemSelected(item: MenuItem): Boolean {
        val module = tabFragmentManager.currentModule ?: return false
        val context = listener.getActivity()
        return if (item.itemId == cartItemId) module.onTapCartIcon(context) else module.onOptionsItemSelected(item, context)
    }
}
