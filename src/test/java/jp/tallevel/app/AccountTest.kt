package jp.tallevel.app

import android.app.Activity
import android.widget.EditText
import jp.co.lanches.engagementanalytics.Event
import jp.tallevel.app.account.LogoutModule
import jp.tallevel.app.account.removeAccountForTenant
import jp.tallevel.app.account.saveAccount
import jp.tallevel.app.account.saveFutureShopSecret
import jp.tallevel.app.datamodel.Attach
import jp.tallevel.app.datamodel.Authenticate
import jp.tallevel.app.datamodel.Join
import jp.tallevel.app.datamodel.Provision
import jp.tallevel.app.datamodel.Sso
import jp.tallevel.app.manager.FaceAccountManager
import jp.tallevel.app.sp.getOriginalResponse
import jp.tallevel.app.ui.MainActivity
import jp.tallevel.core.analytics.AnalyticsRecorder
import jp.tallevel.core.manager.AccountManager
import jp.tallevel.core.toolkit.sp.SharedPreferencesManager
import jp.tallevel.datamodel.Account
import jp.tallevel.datamodel.AccountStatus
import jp.tallevel.datamodel.Authorization
import jp.tallevel.datamodel.FaceResponse
import jp.tallevel.walkthrough.kotlin.ui.WalkThroughActivity
import jp.tallevel.webview.datamodel.ec.FutureShopSecret
import jp.tallevel.webview.ui.MGReWebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

class AccountTest : AppTestBase() {
    @Test
    fun loginScreenShowsTheServersRefusalThenLogsIn() {
        device.start(MyApplication.getInstance().activityLocator.accountConnectionIntent)
        device.settle()
        val screen = device.top!!
        device.type("id_edit_text", "user@example.com")
        device.tap("register_button")
        device.settle()
        assertEquals("ログインIDまたはパスワードが正しくありません", message)
        assertFalse(screen.findViewById<android.view.View>(R.id.progress).isShown)
        assertFalse(AccountManager.isAuthorized())
        device.back()
        device.type("password_edit_text", "password1")
        device.tap("register_button")
        device.settle()
        assertEquals("ログインしました", message)
        device.tap("OK")
        device.settle()
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        assertTrue(AccountManager.isAuthorized())
        assertTrue(AnalyticsRecorder.events.containsAll(listOf(Event("login", "tap_login"), Event("login", "login_failed"), Event("login", "login_succeed"))))
        // the next visit presets the saved id and password
        device.start(MyApplication.getInstance().activityLocator.accountConnectionIntent)
        device.settle()
        assertEquals("user@example.com", (device.find("id_edit_text") as EditText).text.toString())
        assertEquals("password1", (device.find("password_edit_text") as EditText).text.toString())
    }

    @Test
    fun loginScreenLinksOpenTheirPages() {
        device.start(MyApplication.getInstance().activityLocator.accountConnectionIntent)
        device.settle()
        for ((link, url) in listOf("password_remainder" to "https://www.example.com/password/reminder",
            "new_account" to "https://www.example.com/registration", "login_help_button" to "https://www.example.com/help")) {
            device.tap(link)
            device.settle()
            assertEquals(url, shadowOf((device.top as MGReWebViewActivity).webView).lastLoadedUrl)
            device.back()
            device.settle()
        }
    }

    @Test
    fun logoutAsksThenLogsOutAndOpensTheWalkThrough() {
        logIn()
        device.launch()
        LogoutModule.getInstance().logout(device.top as MainActivity)
        device.settle()
        assertEquals("ログアウトしますか", message)
        device.tap("はい")
        device.settle()
        assertTrue("POST /v1/logout -> 200" in requests())
        assertFalse(AccountManager.isAuthorized())
        assertTrue(device.top is WalkThroughActivity)
        // with no screen to show the alert on, the logout still runs and opens the first page
        logIn()
        device.close()
        LogoutModule.getInstance().showLogoutAlert(RuntimeEnvironment.getApplication(), "logged out")
        device.settle()
        assertFalse(AccountManager.isAuthorized())
        assertTrue(device.top is WalkThroughActivity)
    }

    @Test
    @Config(shadows = [BoolSettings::class])
    fun faceModeHidesTheNewAccountButton() {
        BoolSettings.on += "use_face"
        device.start(MyApplication.getInstance().activityLocator.accountConnectionIntent)
        device.settle()
        BoolSettings.on.clear()
        assertEquals(null, device.find("new_account"))
        assertTrue(device.find("register_button") != null)
    }

    @Test
    fun accountSavingForEveryKindOfResult() {
        val account = Account(1, "A", AccountStatus(true))
        val sso = Sso("https://www.example.com/", emptyList())
        assertTrue(AccountManager.saveAccount(Join(Authorization("j"), account, null)))
        assertEquals(Event("account", "new_user"), AnalyticsRecorder.events.last())
        assertTrue(AccountManager.saveAccount(Attach(Authorization("t"), account, null)))
        assertEquals(Event("account", "login"), AnalyticsRecorder.events.last())
        assertEquals("t", AccountManager.accessToken)
        assertTrue(AccountManager.saveAccount(Authenticate(Authorization("a"), account, null, null, listOf(sso))))
        assertEquals("https://www.example.com/", SharedPreferencesManager.getInstance().ssoSettings!!.single().url)
        assertTrue(AccountManager.saveAccount(Provision(Authorization("p"), account, null, null, FaceResponse("face"), null, null)))
        assertEquals("face", FaceAccountManager.token)
        assertTrue(AccountManager.isRegular())
        assertTrue(AccountManager.saveFutureShopSecret(FutureShopSecret("s")))
        AccountManager.removeAccountForTenant()
        assertEquals(null, FaceAccountManager.token)
        assertEquals(null, SharedPreferencesManager.getInstance().getOriginalResponse())
    }
}
