// Stand-in for the data-binding compiler's binding of res/layout/account_connection.xml.
package jp.tallevel.app.databinding

import android.view.View
import android.widget.EditText
import jp.tallevel.app.R

class AccountConnectionBinding(root: View) : SimpleDataBinding(root) {
    val registerButton: View = root.findViewById(R.id.register_button)
    val mainLayout: View = root.findViewById(R.id.main_layout)
    val idEditText: EditText = root.findViewById(R.id.id_edit_text)
    val passwordEditText: EditText = root.findViewById(R.id.password_edit_text)
    val passwordRemainder: View = root.findViewById(R.id.password_remainder)
    val newAccount: View = root.findViewById(R.id.new_account)
    val guestStart: View = root.findViewById(R.id.guest_start)
    val loginHelpButton: View = root.findViewById(R.id.login_help_button)
    val progress: View = root.findViewById(R.id.progress)
    val progressBase: View = root.findViewById(R.id.progress_base)
}
