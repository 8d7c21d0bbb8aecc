package jp.tallevel.app.account.relogin

import android.content.Intent
import jp.tallevel.app.account.connection.AccountConnectionActivity
import jp.tallevel.core.MGReBaseApplication

/** Logging in again (e.g. after the session ended): the login screen. */
class ReLoginActivity : AccountConnectionActivity() {
    companion object {
        fun createIntent(title: String?): Intent =
            Intent(MGReBaseApplication.getAppContext(), ReLoginActivity::class.java).putExtra(EXTRA_TITLE, title)
    }
}
