// Stand-in for the in-house SDK's CouponModule: tab with menu `bottom_menu_coupon` and a stand-in screen.
package jp.tallevel.coupon

import androidx.fragment.app.Fragment
import jp.tallevel.core.TabModule
import jp.tallevel.core.ui.kotlin.ModuleStandInFragment
import jp.tallevel.util.appResId

open class CouponModule : TabModule() {
    override val bottomNavigationMenuId: Int get() = appResId("bottom_menu_coupon", "menu")

    override fun getRootFragment(): Fragment = ModuleStandInFragment.newInstance("CouponModule")
}
