// Stand-in for the in-house SDK's tab activity: builds the bottom menu from the modules and switches their root fragments.
package jp.tallevel.core.ui.kotlin

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.Menu
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import jp.tallevel.core.MGReBaseApplication
import jp.tallevel.core.TabFragmentClickListener
import jp.tallevel.core.TabModule

abstract class MGReTabBaseActivity : AppCompatActivity() {
    abstract val layoutResourceId: Int
    abstract val containerId: Int
    abstract val bottomNavigationView: BottomNavigationView
    abstract fun getTabFragmentClickListener(): TabFragmentClickListener

    lateinit var tabFragmentManager: TabFragmentManager
    val currentFragment: Fragment? get() = tabFragmentManager.currentFragment
    private var initialSelectedItemId = 0

    fun setInitialSelectedItemId(id: Int) {
        initialSelectedItemId = id
    }

    /** Fills the bottom menu with each bottom module's menu, in order, and selects the restored or initial tab. */
    fun initCreateView(savedInstanceState: Bundle?) {
        val modules = MGReBaseApplication.getInstance().bottomNavigationModules
        val menu = bottomNavigationView.menu
        menu.clear()
        modules.forEach { module ->
            val source = TabModule.inflateMenu(this, module.bottomNavigationMenuId)
            for (i in 0 until source.size()) {
                val item = source.getItem(i)
                menu.add(Menu.NONE, item.itemId, menu.size(), item.title).icon = item.icon
            }
        }
        tabFragmentManager = TabFragmentManager(this, containerId, modules, getTabFragmentClickListener())
        bottomNavigationView.setOnItemSelectedListener { tabFragmentManager.selectTab(it.itemId) }
        if (menu.size() == 0) return
        val id = listOf(savedInstanceState?.getInt(KEY_SELECTED_TAB) ?: 0, initialSelectedItemId)
            .firstOrNull { it != 0 && menu.findItem(it) != null } ?: menu.getItem(0).itemId
        bottomNavigationView.selectedItemId = id
    }

    /** Asks for location (first when [first]) and notification permissions not yet granted. */
    fun requestMultiplePermissionIfNeeded(first: Boolean) {
        val location = Manifest.permission.ACCESS_FINE_LOCATION
        val all = if (Build.VERSION.SDK_INT < 33) listOf(location)
        else if (first) listOf(location, Manifest.permission.POST_NOTIFICATIONS)
        else listOf(Manifest.permission.POST_NOTIFICATIONS, location)
        val missing = all.filter { ContextCompat.checkSelfPermission(this, it) != PackageManager.PERMISSION_GRANTED }
        if (missing.isNotEmpty()) ActivityCompat.requestPermissions(this, missing.toTypedArray(), REQUEST_PERMISSIONS)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (::tabFragmentManager.isInitialized) {
            tabFragmentManager.currentModule?.let { outState.putInt(KEY_SELECTED_TAB, it.itemId) }
        }
    }

    companion object {
        private const val KEY_SELECTED_TAB = "mgre_selected_tab"
        private const val REQUEST_PERMISSIONS = 9001
    }
}
