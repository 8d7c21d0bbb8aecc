package jp.tallevel.app

import android.webkit.CookieManager
import jp.tallevel.app.ui.MainActivity
import jp.tallevel.walkthrough.kotlin.ui.WalkThroughActivity
import jp.tallevel.webview.ui.MGReWebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class WebViewSsoTest : AppTestBase() {
    private val shop = "https://www.example.com/"
    private val loaded get() = shadowOf((device.top as MGReWebViewActivity).webView).lastLoadedUrl
    private val sso get() = requests().filter { "sso_tokens" in it || "reacquisition" in it }

    private fun tap(target: String) = device.tap(target).also { device.settle() }
    private fun back() = device.back().also { device.settle() }

    private fun openBag(settle: Boolean = true) {
        CookieManager.getInstance().removeAllCookies(null)
        server.requests.clear()
        device.menu("toolbar_item_bag")
        if (settle) device.settle()
    }

    @Before
    fun toMainScreen() {
        device.launch()
        listOf("次へ", "start_button").forEach(::tap)
    }

    @Test
    fun bagPageLoadsWithTheSsoCookiesAfterLogin() {
        logIn()
        openBag()
        assertEquals(shop, loaded)
        assertTrue("sso-session=" in CookieManager.getInstance().getCookie(shop))
    }

    @Test
    fun withoutLoginThePageLoadsWithoutSso() {
        openBag()
        assertEquals(shop to listOf<String>(), loaded to sso)
    }

    @Test
    fun aLoadWaitsForTheOtherSynchronisedCallThenUpdatesSsoOrLoadsWithIt() {
        logIn()
        MyApplication.instance.apiSynchronizeLoadingCount = 1
        openBag(false)
        device.settle(1500, untilQuiet = false)
        assertNull(loaded)
        MyApplication.instance.apiSynchronizeLoadingCount = 0
        device.settle()
        assertEquals(shop to listOf("GET /v2/sso_tokens -> 200"), loaded to sso)
        back()
        server.requests.clear()
        device.menu("toolbar_item_bag") // cookie still fresh: no update
        device.settle()
        assertEquals(shop to listOf<String>(), loaded to sso)
    }

    @Test
    fun ssoUpdateErrors() {
        logIn()
        server.sfccDown = true // expired again after the reacquisition: loads anyway
        openBag()
        assertEquals(listOf("GET /v2/sso_tokens -> 422", "POST /v1/reacquisition_token -> 200", "GET /v2/sso_tokens -> 422"), sso)
        assertEquals(shop, loaded)
        back()
        server.sfccDown = false

        server.maintenance = true
        openBag()
        assertTrue(message!!.startsWith("ただいまメンテナンス中"))
        assertNull(loaded)
        server.maintenance = false
        tap("OK")
        back()

        server.markUpdated("user@example.com") // other errors: an alert whose OK closes the page
        openBag()
        assertTrue(message!!.startsWith("会員情報が更新されました"))
        tap("OK")
        assertTrue(device.top is MainActivity)

        server.endSessions() // INVALID_ACCOUNT: the logout alert
        openBag()
        assertTrue(message!!.startsWith("認証情報が無効です"))
        tap("OK")
        assertTrue(device.top is WalkThroughActivity)
    }
}
