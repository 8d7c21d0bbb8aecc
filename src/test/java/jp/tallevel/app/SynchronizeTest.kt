package jp.tallevel.app

import android.webkit.CookieManager
import jp.tallevel.app.datamodel.KatespadeSso
import jp.tallevel.app.datamodel.OriginalResponse
import jp.tallevel.app.manager.SynchronizeApiManager
import jp.tallevel.app.sp.getOriginalResponse
import jp.tallevel.app.sp.setOriginalResponse
import jp.tallevel.core.error.MGReError
import jp.tallevel.core.toolkit.sp.SharedPreferencesManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class SynchronizeTest : AppTestBase() {
    private val prefs get() = SharedPreferencesManager.getInstance()
    private val cookieUrl = "https://www.example.com/"

    @Test
    fun synchronizeSsoUpdateAndReacquisitionKeepTheCcNxCookie() {
        logIn()
        var done = 0
        val callback = object : SynchronizeApiManager.Callback {
            override fun onSuccess() { done++ }
            override fun onFail(error: MGReError) = throw AssertionError(error.message)
        }
        SynchronizeApiManager.synchronize(callback)
        device.settle()
        val refresh = prefs.getOriginalResponse()!!.refreshToken!!
        assertEquals(refresh, SynchronizeApiManager.getCcNxCookie())
        var sso: KatespadeSso? = null
        SynchronizeApiManager.ecSsoUpdate({ sso = it }, { error, _ -> throw AssertionError(error.message) })
        device.settle()
        SynchronizeApiManager.saveSsoData(sso!!)
        assertEquals(listOf("cc-nx", "sso-session"), prefs.ssoSettings!!.single().cookies.map { it.name })
        SynchronizeApiManager.reacquisitionToken(callback)
        device.settle()
        assertEquals(2, done)
        assertNotEquals(refresh, prefs.getOriginalResponse()!!.refreshToken)
        assertEquals(prefs.getOriginalResponse()!!.refreshToken, SynchronizeApiManager.getCcNxCookie())
        assertFalse(SynchronizeApiManager.isCookieExpiresUpdate(prefs.getOriginalResponse()))
    }

    @Test
    fun cookieExpiryRuleAndCookieParsing() {
        val now = System.currentTimeMillis() / 1000
        assertTrue(SynchronizeApiManager.isCookieExpiresUpdate(null))
        assertNull(SynchronizeApiManager.getCcNxCookie())
        CookieManager.getInstance().setCookie(cookieUrl, "a=1")
        CookieManager.getInstance().setCookie(cookieUrl, "cc-nx=abc")
        assertEquals("abc", SynchronizeApiManager.getCcNxCookie())
        CookieManager.getInstance().setCookie(cookieUrl, "cc-nx=YWJj==")
        assertEquals("YWJj==", SynchronizeApiManager.getCcNxCookie())
        CookieManager.getInstance().setCookie(cookieUrl, "cc-nx=abc")
        prefs.setOriginalResponse(OriginalResponse(cookieExpires = "${now + 3600}", refreshToken = "abc", updateCookies = null))
        assertFalse(SynchronizeApiManager.isCookieExpiresUpdate(prefs.getOriginalResponse()))
        // expired, or the cookie no longer the stored refresh token: an update is needed
        assertTrue(SynchronizeApiManager.isCookieExpiresUpdate(OriginalResponse(cookieExpires = "${now - 1}", refreshToken = "abc", updateCookies = null)))
        CookieManager.getInstance().setCookie(cookieUrl, "cc-nx=other")
        assertTrue(SynchronizeApiManager.isCookieExpiresUpdate(prefs.getOriginalResponse()))
    }
}
