package jp.tallevel.app

import jp.tallevel.app.account.connection.AccountConnectionActivity
import jp.tallevel.app.delegate.MembershipServiceLocatorDelegate
import jp.tallevel.core.error.MGReError
import jp.tallevel.walkthrough.kotlin.ui.WalkThroughActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test

class MembershipTest : AppTestBase() {
    private val name get() = device.find("Welcome, テスト 花子")
    private val account = "GET /v1/account -> "

    private fun tap(target: String) = device.tap(target).also { device.settle() }

    private fun showTab() {
        tap("ショッピング")
        server.requests.clear()
        tap("会員証")
    }

    private fun start() = listOf("次へ", "start_button").forEach(::tap)

    @Before
    fun toMainScreen() {
        device.launch()
        start()
    }

    @Test
    fun aGuestLogsInFromTheTabAndSeesTheAccount() {
        listOf("会員証", "ログイン").forEach(::tap)
        assertTrue(device.top is AccountConnectionActivity)
        device.type("id_edit_text", "user@example.com")
        device.type("password_edit_text", "password1")
        listOf("register_button", "OK").forEach(::tap)
        assertTrue(name != null && device.find("ログイン") == null)
    }

    @Test
    fun accountLoadErrors() {
        logIn()
        server.expireTokens()
        showTab()
        assertEquals(listOf(account + 422, "POST /v1/reacquisition_token -> 200", account + 200), requests())
        assertTrue(name != null)

        server.sfccDown = true // expired again after the reacquisition: dropped
        showTab()
        assertEquals(listOf(account + 422, "POST /v1/reacquisition_token -> 200", account + 422), requests())
        assertNull(message)
        server.sfccDown = false

        server.maintenance = true // not handled by the app: the screen's own error dialog
        showTab()
        assertTrue(message!!.startsWith("ただいまメンテナンス中"))
        server.maintenance = false
        tap("OK")

        server.expireTokens() // the reacquisition fails: the logout alert
        server.markUpdated("user@example.com")
        showTab()
        assertTrue(message!!.startsWith("会員情報が更新されました"))
        tap("OK")
        start()
        logIn()

        server.endSessions() // INVALID_ACCOUNT
        showTab()
        assertTrue(message!!.startsWith("認証情報が無効です"))
        tap("OK")
        assertTrue(device.top is WalkThroughActivity)

        device.close() // the app was left: no screen to show the error dialog on, and no crash
        MembershipServiceLocatorDelegate.showDialog(MGReError(null, "gone"))
    }
}
