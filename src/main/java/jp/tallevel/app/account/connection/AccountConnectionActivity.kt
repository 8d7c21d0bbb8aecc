package jp.tallevel.app.account.connection

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import jp.tallevel.core.MGReBaseApplication

/** The login screen: hosts AccountConnectionFragment. */
open class AccountConnectionActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        intent.getStringExtra(EXTRA_TITLE)?.let { title = it }
        if (savedInstanceState == null) {
            @Suppress("DEPRECATION")
            supportFragmentManager.beginTransaction().replace(android.R.id.content, AccountConnectionFragment()).commit()
        }
    }

    companion object {
        const val EXTRA_TITLE = "title"

        fun createIntent(): Intent = createIntent(null)

        fun createIntent(title: String?): Intent =
            Intent(MGReBaseApplication.getAppContext(), AccountConnectionActivity::class.java).putExtra(EXTRA_TITLE, title)
    }
}
