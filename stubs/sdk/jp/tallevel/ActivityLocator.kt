// Stand-in for the in-house SDK's ActivityLocator: the intents of the app's screens, given by the app.
package jp.tallevel

import android.content.Intent

interface ActivityLocator {
    val startingActivityIntent: Intent
    val walkThroughIntent: Intent
    val walkThroughLoginIntent: Intent
    val mainActivityIntent: Intent
    val deepLinkEntryPointActivityIntent: Intent
    val restoreActivityIntent: Intent
    fun getRestoreActivityIntent(title: String): Intent
    val accountConnectionIntent: Intent
    fun getAccountConnectionIntent(title: String? = null): Intent
    fun getReLoginIntent(title: String?): Intent
    fun getSignUpIntent(title: String): Intent?
    val webLoginIntent: Intent
    fun getPointMergeIntent(title: String?): Intent
    fun getAccountInfoEditIntent(title: String?): Intent?
}
