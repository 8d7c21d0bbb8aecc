package jp.tallevel.app.delegate

import android.content.Intent
import android.net.Uri

import jp.tallevel.ActivityLocator
import jp.tallevel.app.R
import jp.tallevel.app.account.connection.AccountConnectionActivity
import jp.tallevel.app.account.pointmerge.PointMergeActivity
import jp.tallevel.app.account.relogin.ReLoginActivity
import jp.tallevel.app.service.DeepLinkEntryPointActivity
import jp.tallevel.app.ui.MainActivity
import jp.tallevel.app.ui.membership.restore.RestoreActivity
import jp.tallevel.app.ui.splash.SplashActivity
import jp.tallevel.app.web.login.WebLoginActivity
import jp.tallevel.core.toolkit.str.ResourceUtils
import jp.tallevel.face.FaceUtils
import jp.tallevel.walkthrough.kotlin.ui.WalkThroughActivity
import jp.tallevel.webview.ec.FutureShopUtils
import jp.tallevel.webview.ui.MGReWebViewActivity

/**
 * Class for delegating ActivityLocator.
 */
object ActivityLocatorDelegate : ActivityLocator {
    /**
     * Fetches the starting activity intent.
     */
    override val startingActivityIntent get() = SplashActivity.createIntent()

    /**
     * Fetches the WalkThrough activity intent.
     */
    override val walkThroughIntent get() = WalkThroughActivity.createIntent()

    /**
     * Fetches the WalkThrough activity login intent.
     */
    override val walkThroughLoginIntent get() = WalkThroughActivity.createLoginIntent()

    /**
     * Fetches the Main activity intent.
     */
    override val mainActivityIntent get() = MainActivity.createIntent()

    /**
     * Fetches the DeepLinkEntryPoint activity intent.
     */
    override val deepLinkEntryPointActivityIntent get() = DeepLinkEntryPointActivity.createIntent()

    /**
     * Fetches the Restore activity intent for the side menu.
     */
    override val restoreActivityIntent get() = RestoreActivity.createIntentForSideMenu()

    /**
     * Fetches the Restore activity intent for the side menu with the given title.
     */
    override fun getRestoreActivityIntent(title: String): Intent {
        // A new intent is built on every call. Like the get() properties above, nothing is cached
        // between uses.
        return RestoreActivity.createIntentForSideMenu(title)
    }

    /**
     * Fetches the account connection intent.
     */
    override val accountConnectionIntent get() = AccountConnectionActivity.createIntent()

    /**
     * Fetches the AccountConnection activity intent with the given title.
     */
    override fun getAccountConnectionIntent(title: String?): Intent {
        // A null title is passed through unchanged.
        return AccountConnectionActivity.createIntent(title)
    }

    /**
     * Fetches the ReLogin activity intent.
     */
    override fun getReLoginIntent(title: String?): Intent {
        return ReLoginActivity.createIntent(title)
    }

    /**
     * Fetches the sign-up intent.
     */
    override fun getSignUpIntent(title: String): Intent? =
            when {
                // The branch order sets precedence: FutureShop SSO first, then Face, then the
                // default registration URL.
                FutureShopUtils.useFutureShopSso -> FutureShopUtils.futureShopRegistrationUri
                FaceUtils.useFace -> Uri.parse(ResourceUtils.getString(R.string.face_registration_url))
                else -> Uri.parse(ResourceUtils.getString(R.string.registration_url))
            }?.let {
                // If the chosen URI is null, no intent is built and null is returned, so callers
                // must handle a missing sign-up screen.
                MGReWebViewActivity.createIntent(it, title = title)
            }
    /**
     * Fetches the web login intent.
     */
    override val webLoginIntent: Intent
        get() = WebLoginActivity.createIntent()

    /**
     * Fetches the Point Merge intent.
     */
    override fun getPointMergeIntent(title: String?): Intent {
        return PointMergeActivity.createIntent(title)
    }

    /**
     * Fetches the account info edit intent.
     */
    override fun getAccountInfoEditIntent(title: String?): Intent? {
        // This always returns null, so this locator never offers an account info edit screen.
        return null
    }
}
