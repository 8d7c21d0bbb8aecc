package jp.tallevel.app

import android.content.res.Resources
import jp.tallevel.app.account.connection.AccountConnectionActivity
import jp.tallevel.app.account.relogin.ReLoginActivity
import jp.tallevel.app.service.DeepLinkEntryPointActivity
import jp.tallevel.app.ui.MainActivity
import jp.tallevel.app.ui.splash.SplashActivity
import jp.tallevel.walkthrough.kotlin.ui.WalkThroughActivity
import jp.tallevel.webview.ui.MGReWebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowResources
import org.robolectric.util.reflector.Direct
import org.robolectric.util.reflector.ForType
import org.robolectric.util.reflector.Reflector.reflector

/** Turns on the app's bool settings named in [on]. */
@Implements(Resources::class)
class BoolSettings : ShadowResources() {
    @RealObject
    private lateinit var res: Resources

    @Implementation
    fun getBoolean(id: Int) = res.getResourceEntryName(id) in on || reflector(Real::class.java, res).getBoolean(id)

    @ForType(Resources::class)
    interface Real {
        @Direct
        fun getBoolean(id: Int): Boolean
    }

    companion object {
        val on = mutableSetOf<String>()
    }
}

class ActivityLocatorTest : AppTestBase() {
    private val locator get() = MyApplication.instance.activityLocator

    @Test
    fun everyIntentOpensAScreenWithTheGivenTitle() {
        device.launch()
        for ((intent, page, title) in listOf(
            Triple(locator.restoreActivityIntent, "restore", "Tallevel"),
            Triple(locator.getRestoreActivityIntent("引き継ぎ"), "restore", "引き継ぎ"),
            Triple(locator.webLoginIntent, "login", "Tallevel"),
            Triple(locator.getPointMergeIntent("ポイント統合"), "point/merge", "ポイント統合"),
            Triple(locator.getSignUpIntent("新規会員登録")!!, "registration", "新規会員登録"),
        )) {
            device.start(intent)
            device.settle()
            val web = device.top as MGReWebViewActivity
            assertEquals(title to "https://www.example.com/$page", web.title to web.webView.url)
        }
        device.start(locator.walkThroughLoginIntent)
        device.settle()
        assertEquals(AccountConnectionActivity::class.java, device.top!!.javaClass)
        for ((intent, type, title) in listOf(
            Triple(locator.accountConnectionIntent, AccountConnectionActivity::class.java, "Tallevel"),
            Triple(locator.getAccountConnectionIntent("ログイン"), AccountConnectionActivity::class.java, "ログイン"),
            Triple(locator.getReLoginIntent("再ログイン"), ReLoginActivity::class.java, "再ログイン"),
            Triple(locator.walkThroughIntent, WalkThroughActivity::class.java, null),
            Triple(locator.mainActivityIntent, MainActivity::class.java, null),
            Triple(locator.deepLinkEntryPointActivityIntent, DeepLinkEntryPointActivity::class.java, null),
            Triple(locator.startingActivityIntent, SplashActivity::class.java, null),
        )) {
            device.start(intent)
            assertEquals(type to (title ?: device.top!!.title), device.top!!.let { it.javaClass to it.title })
        }
    }

    @Test
    @Config(shadows = [BoolSettings::class])
    fun signUpIsFutureShopThenFaceThenTheRegistrationPage() {
        fun signUp() = locator.getSignUpIntent("t")!!.data.toString()
        BoolSettings.on += listOf("use_future_shop_sso", "use_face")
        assertEquals("https://www.example.com/futureshop/registration", signUp())
        BoolSettings.on -= "use_future_shop_sso"
        assertEquals("https://face.example.com/registration", signUp())
        BoolSettings.on.clear()
        assertEquals("https://www.example.com/registration", signUp())
    }
}
