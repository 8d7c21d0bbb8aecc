// Stand-in for the in-house SDK's ItemModule: tab with menu `bottom_menu_item` and a stand-in screen.
package jp.tallevel.item

import androidx.fragment.app.Fragment
import jp.tallevel.core.TabModule
import jp.tallevel.core.ui.kotlin.ModuleStandInFragment
import jp.tallevel.util.appResId

open class ItemModule : TabModule() {
    override val bottomNavigationMenuId: Int get() = appResId("bottom_menu_item", "menu")

    override fun getRootFragment(): Fragment = ModuleStandInFragment.newInstance("ItemModule")
}
