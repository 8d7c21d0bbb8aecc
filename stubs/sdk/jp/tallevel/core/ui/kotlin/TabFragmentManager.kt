// Stand-in for the in-house SDK's TabFragmentManager: one root fragment per tab in the container, added once, then hidden/shown.
package jp.tallevel.core.ui.kotlin

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import jp.tallevel.core.TabFragmentClickListener
import jp.tallevel.core.TabModule

class TabFragmentManager(
    private val activity: FragmentActivity,
    private val containerId: Int,
    val modules: List<TabModule>,
    private val clickListener: TabFragmentClickListener?,
) {
    var currentModule: TabModule? = null
        private set
    private var tabSelectedListener: ((TabModule?) -> Unit)? = null
    internal val tabChangeListeners = mutableListOf<(TabModule?) -> Unit>()

    val currentFragment: Fragment?
        get() = currentModule?.let { activity.supportFragmentManager.findFragmentByTag(tag(it)) }

    /** Also called at once with the tab already selected. */
    fun setTabSelectedListener(listener: (TabModule?) -> Unit) {
        tabSelectedListener = listener
        currentModule?.let(listener)
    }

    /** Shows the tab of [itemId]; false when it is unknown or its module refuses the move. */
    fun selectTab(itemId: Int): Boolean {
        val module = modules.firstOrNull { it.itemId == itemId } ?: return false
        if (module === currentModule) return true
        if (clickListener?.isNotMoveTab(module) == true) {
            clickListener.notMoveTabEvent(module)
            return false
        }
        val fm = activity.supportFragmentManager
        val tx = fm.beginTransaction()
        modules.forEach { m -> if (m !== module) fm.findFragmentByTag(tag(m))?.let { tx.hide(it) } }
        val fragment = fm.findFragmentByTag(tag(module))
        if (fragment == null) tx.add(containerId, module.getRootFragment(), tag(module)) else tx.show(fragment)
        tx.commitNowAllowingStateLoss()
        currentModule = module
        tabSelectedListener?.invoke(module)
        tabChangeListeners.forEach { it(module) }
        return true
    }

    private fun tag(module: TabModule) = "mgre_tab_${module.itemId}"
}
