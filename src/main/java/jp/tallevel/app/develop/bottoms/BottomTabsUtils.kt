package jp.tallevel.app.develop.bottoms

import androidx.core.view.forEach
import com.google.android.material.bottomnavigation.BottomNavigationView

/** Development aid: titles each bottom tab with its menu item's id name, showing which module fills it. */
object BottomTabsUtils {
    fun updateBottomTitles(view: BottomNavigationView) {
        view.menu.forEach { it.title = view.resources.getResourceEntryName(it.itemId) }
    }
}
