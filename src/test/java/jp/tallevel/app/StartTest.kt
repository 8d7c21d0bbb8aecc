package jp.tallevel.app

import android.os.Looper
import jp.tallevel.app.account.connection.AccountConnectionActivity
import jp.tallevel.app.ui.MainActivity
import jp.tallevel.app.ui.splash.SplashActivity
import jp.tallevel.app.walkthrough.WalkThroughStandardSetting
import jp.tallevel.app.walkthrough.ui.startupselect.StartupStandardFragment
import jp.tallevel.server.BackendServer
import jp.tallevel.walkthrough.kotlin.ui.WalkThroughActivity
import jp.tallevel.webview.ui.MGReWebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

class StartTest : AppTestBase() {
    @Test
    fun newUserWalksThroughToTheMainTabsAndTheNextStartGoesStraightThere() {
        device.launch()
        assertTrue(device.top is WalkThroughActivity)
        device.tap("次へ")
        device.settle()
        device.tap("start_button")
        device.settle()
        val menu = (device.top as MainActivity).getBindingForTesting().bottomNavigation.menu
        assertEquals(listOf("ショッピング", "サービス", "ニュース", "クーポン", "会員証"), (0 until menu.size()).map { menu.getItem(it).title.toString() })

        device.close()
        device.launch()
        assertTrue(device.top is MainActivity)
    }

    @Test
    fun walkThroughStartPageOpensTermsNewUserPageAndLogin() {
        device.launch()
        device.tap("次へ")
        device.settle()
        device.tap("term_text")
        device.settle()
        assertEquals("https://www.example.com/terms", shadowOf((device.top as MGReWebViewActivity).webView).lastLoadedUrl)
        device.back()
        device.settle()
        device.tap("new_user_button")
        device.settle()
        assertEquals("https://www.example.com/registration?from=walkthrough", shadowOf((device.top as MGReWebViewActivity).webView).lastLoadedUrl)
        device.back()
        device.settle()
        device.tap("login_button")
        device.settle()
        assertTrue(device.top is AccountConnectionActivity)
        device.type("id_edit_text", "user@example.com")
        device.type("password_edit_text", "password1")
        device.tap("register_button")
        device.settle()
        device.tap("OK")
        device.settle()
        assertTrue(device.top is MainActivity)

        // the standard plan's start page, whose config disables login, has no login button
        device.start(MyApplication.getInstance().activityLocator.walkThroughIntent)
        (device.top as WalkThroughActivity).supportFragmentManager.beginTransaction()
            .replace(android.R.id.content, StartupStandardFragment.newInstance(WalkThroughStandardSetting.startPageConfig)).commitNow()
        device.settle()
        assertTrue(device.find("start_button") != null)
        assertNull(device.find("login_button"))
    }

    @Test
    fun splashErrorBranches() {
        logIn()
        device.close()
        // SFCC_EXPIRED: the token is reacquired once, synchronization retried, and the app moves on
        server.expireTokens()
        device.launch()
        assertEquals(listOf("POST /v1/synchronize -> 422", "POST /v1/reacquisition_token -> 200", "POST /v1/synchronize -> 200"),
            requests().filter { "synchronize" in it || "reacquisition" in it })
        assertTrue(device.top is MainActivity)
        device.close()
        // SERVER_MAINTENANCE: the maintenance dialog with the server's message, no move
        server.maintenance = true
        device.launch()
        assertTrue(device.top is SplashActivity)
        assertTrue("メンテナンス" in message!!)
        device.close()
        server.maintenance = false
        // any other failure (here the backend unreachable) still moves on
        System.setProperty("mgre.api.base_url", "http://localhost:1/")
        device.launch()
        assertTrue(device.top is MainActivity)
        device.close()
        System.setProperty("mgre.api.base_url", server.baseUrl)
        // UP_DATE_USER: the logout alert; its OK logs out and opens the walk-through
        server.markUpdated("user@example.com")
        device.launch()
        assertTrue(device.top is SplashActivity)
        device.tap("OK")
        device.settle()
        assertTrue(device.top is WalkThroughActivity)
        assertTrue("POST /v1/logout -> 200" in requests())
    }

    @Test
    fun theSplashLooksUpTheStoreNearestToTheDeviceOnceLocationIsAllowed() {
        val detections = { requests().filter { "stores/detect" in it } }
        device.location(35.6812, 139.7671)
        device.launch()
        assertEquals(listOf<String>(), detections())
        device.close()
        device.start(MainActivity.createIntent())
        device.allow()
        device.close()
        device.launch()
        assertEquals(listOf("GET /v1/stores/detect?latitude=35.6812&longitude=139.7671&limit=1 -> 200"), detections())
        assertTrue(ShadowLog.getLogsForTag("MGRe").any { it.msg.startsWith("nearest store: Store(id=1, name=銀座店") })
    }

    @Test
    fun theBackendsForcedUpdateAlertOpensTheStoreButALoggedInUserIsNotAsked() {
        server.forceUpdate = true
        device.launch()
        assertEquals("新しいバージョンのアプリが公開されています。アップデートしてください。", message)
        device.tap("アップデート")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(BackendServer.STORE_URL, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.dataString)
        device.close()
        logIn()
        device.close()
        device.launch()
        assertTrue(device.top is MainActivity)
        assertNull(message)
    }
}
