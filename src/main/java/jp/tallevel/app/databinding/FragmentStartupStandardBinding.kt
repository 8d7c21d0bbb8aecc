// Stand-in for the data-binding compiler's binding of res/layout/fragment_startup_standard.xml.
package jp.tallevel.app.databinding

import android.view.View
import androidx.appcompat.widget.Toolbar
import jp.tallevel.app.R

class FragmentStartupStandardBinding(root: View) : SimpleDataBinding(root) {
    val toolbar: Toolbar = root.findViewById(R.id.toolbar)
    val loginButton: View = root.findViewById(R.id.login_button)
    val termText: View = root.findViewById(R.id.term_text)
    val startButton: View = root.findViewById(R.id.start_button)
    val newUserButton: View = root.findViewById(R.id.new_user_button)
}
