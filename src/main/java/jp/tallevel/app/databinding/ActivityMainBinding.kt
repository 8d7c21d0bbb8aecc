// Stand-in for the data-binding compiler's binding of res/layout/activity_main.xml.
package jp.tallevel.app.databinding

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import com.google.android.material.bottomnavigation.BottomNavigationView
import jp.tallevel.app.R

class ActivityMainBinding(root: View) : SimpleDataBinding(root) {
    val bottomNavigation: BottomNavigationView = root.findViewById(R.id.bottom_navigation)
    val mainDrawerNavigation: View = root.findViewById(R.id.main_drawer_navigation)
    val toolbar: Toolbar = root.findViewById(R.id.toolbar)
    val mainDrawer: DrawerLayout = root.findViewById(R.id.main_drawer)
    val iconImage: ImageView = root.findViewById(R.id.icon_image)
    val progressIndicator: ProgressBar = root.findViewById(R.id.progress_indicator)
    val progressLayout: View = root.findViewById(R.id.progress_layout)
}
