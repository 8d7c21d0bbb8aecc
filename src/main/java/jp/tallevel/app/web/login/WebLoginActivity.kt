package jp.tallevel.app.web.login

import android.content.Intent
import jp.tallevel.app.R
import jp.tallevel.app.web.WebPageActivity

/** Logging in on the web: the tenant's web login page. */
class WebLoginActivity : WebPageActivity(R.string.web_login_url) {
    companion object {
        fun createIntent(): Intent = createIntent(WebLoginActivity::class.java, null)
    }
}
