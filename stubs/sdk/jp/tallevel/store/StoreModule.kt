// Stand-in for the in-house SDK's StoreModule: tab with menu `bottom_menu_store` and a stand-in screen.
package jp.tallevel.store

import androidx.fragment.app.Fragment
import jp.tallevel.core.TabModule
import jp.tallevel.core.ui.kotlin.ModuleStandInFragment
import jp.tallevel.util.appResId

open class StoreModule : TabModule() {
    override val bottomNavigationMenuId: Int get() = appResId("bottom_menu_store", "menu")

    override fun getRootFragment(): Fragment = ModuleStandInFragment.newInstance("StoreModule")
}
