package jp.tallevel.app.ui.membership.restore

import android.content.Intent
import jp.tallevel.app.R
import jp.tallevel.app.web.WebPageActivity

/** Restoring the membership on this device: the tenant's restore page. */
class RestoreActivity : WebPageActivity(R.string.restore_url) {
    companion object {
        fun createIntentForSideMenu(title: String? = null): Intent = createIntent(RestoreActivity::class.java, title)
    }
}
