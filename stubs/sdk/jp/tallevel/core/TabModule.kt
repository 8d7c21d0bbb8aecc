// Stand-in for the in-house SDK's tab module contracts: a bottom tab with its menu, toolbar menu and root screen.
package jp.tallevel.core

import android.app.Activity
import android.content.Context
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.PopupMenu
import androidx.fragment.app.Fragment

abstract class TabModule {
    /** By default the id of the one item of [bottomNavigationMenuId]. */
    open val itemId: Int get() = menuItemId
    private val menuItemId by lazy { inflateMenu(MGReBaseApplication.getAppContext(), bottomNavigationMenuId).getItem(0).itemId }
    abstract val bottomNavigationMenuId: Int
    open fun getToolbarMenuId(): Int? = null
    open fun onOptionsItemSelected(item: MenuItem, context: Context?): Boolean = false
    open fun onTapCartIcon(context: Context?): Boolean = false
    abstract fun getRootFragment(): Fragment
    open val isNotMoveTab: Boolean = false
    open fun notMoveTabEvent(activity: Activity) {}

    companion object {
        /** Inflates menu [menuId] into a detached menu. */
        fun inflateMenu(context: Context, menuId: Int): Menu =
            PopupMenu(context, View(context)).menu.also { MenuInflater(context).inflate(menuId, it) }
    }
}

interface MGReAppModule

interface TabFragmentClickListener {
    fun isNotMoveTab(tabModule: TabModule): Boolean
    fun notMoveTabEvent(tabModule: TabModule)
}
