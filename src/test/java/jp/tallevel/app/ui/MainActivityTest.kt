package jp.tallevel.app.ui

import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.Manifest.permission.POST_NOTIFICATIONS
import android.app.Activity
import android.view.Gravity
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.view.menu.ActionMenuItemView
import androidx.fragment.app.Fragment
import jp.tallevel.app.AppTestBase
import jp.tallevel.app.R
import jp.tallevel.app.datamodel.Cart
import jp.tallevel.app.event.InformationReadEvent
import jp.tallevel.app.event.StartNotificationEvent
import jp.tallevel.app.service.cart.CartManager
import jp.tallevel.core.MGReBaseApplication
import jp.tallevel.core.TabModule
import jp.tallevel.core.toolkit.rx.RxEventBus
import jp.tallevel.core.toolkit.rx.event.RequestRefreshUnreadCountEvent
import jp.tallevel.core.toolkit.sp.SharedPreferencesManager
import jp.tallevel.core.ui.kotlin.TabFragmentManager
import jp.tallevel.webview.ec.FutureShopRegistrationCompletedEvent
import jp.tallevel.webview.ui.MGReWebViewActivity
import jp.tallevel.webview.ui.base.WebViewContainerInterface
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class MainActivityTest : AppTestBase() {
    private lateinit var main: MainActivity
    private val tab get() = main.getBindingForTesting().bottomNavigation.selectedItemId
    private val url get() = (device.top as? MGReWebViewActivity)?.webView?.url

    private fun start() {
        device.launch()
        listOf("次へ", "start_button").forEach { device.tap(it); device.settle() }
        main = device.top as MainActivity
    }

    private fun act(vararg steps: () -> Unit) = steps.forEach { it(); device.settle() }

    @Test
    fun tabsShowTheirModulesKeepTheirPagesMarkTheBagAndSurviveRecreation() {
        start()
        val shopping = main.currentFragment
        val bag = { shadowOf(main.getBindingForTesting().bottomNavigation.menu.getItem(0).icon).createdFromResId }
        assertEquals(R.id.menu_cassette1 to R.drawable.ic_bag_fill, tab to bag())
        act({ device.tap("クーポン") })
        assertEquals(R.id.menu_coupon to R.drawable.ic_bag, tab to bag())
        assertTrue("CouponModule" in device.screen())
        device.tap("ショッピング")
        assertSame(shopping, main.currentFragment)
        device.tap("会員証")
        act({ device.stack.last().recreate() })
        main = device.top as MainActivity
        assertEquals(R.id.menu_member, tab)
        assertEquals(listOf(POST_NOTIFICATIONS, ACCESS_FINE_LOCATION), shadowOf(main).lastRequestedPermission.requestedPermissions.toList())
    }

    @Test
    fun toolbarBagOpensShoppingOnEveryTabAndCartFollowsTheModule() {
        start()
        listOf("ショッピング", "サービス", "ニュース", "クーポン", "会員証").forEach {
            device.tap(it)
            act({ device.tap("toolbar_item_bag") })
            assertEquals("https://www.example.com/", url)
            act({ device.back() })
        }
        act({ device.tap("Cart") })
        assertEquals("https://developer.android.com/", url)
        act({ device.back() }, { CartManager.liveDate.value = Cart(true) })
        assertEquals(R.drawable.ic_cart_fill, shadowOf((device.find("Cart") as ActionMenuItemView).itemData.icon).createdFromResId)
    }

    @Test
    fun deepLinksSelectTheTabOfTheModuleClaimingTheirHost() {
        start()
        mapOf("service" to R.id.menu_cassette2, "brand_news" to R.id.menu_cassette3, "shopping" to R.id.menu_cassette1, "membership" to R.id.menu_member)
            .forEach { (host, id) ->
                act({ device.open("tallevel://$host") })
                assertEquals(id, tab)
            }
        act({ device.open("tallevel://nowhere") })
        assertEquals(R.id.menu_member, tab)
        device.tap("ショッピング")
        RxEventBus.post(FutureShopRegistrationCompletedEvent())
        act({ device.stack.last().pause().resume() })
        assertEquals(R.id.menu_member, tab)
    }

    @Test
    fun pushOpensItsSchemeWithItsIdOncePerTimestamp() {
        start()
        val started = RxEventBus.toFlowable(StartNotificationEvent::class.java).test()
        act({ device.notify(12, "https://www.example.com/news", 1000) })
        assertEquals("https://www.example.com/news?KeyNotificationId=12", url)
        started.assertValueCount(1)
        assertTrue(MGReBaseApplication.getInstance().isStartupCancelled)
        assertEquals("12", SharedPreferencesManager.instance.getString("app_read_notification_ids"))
        act({ device.back() }, { device.notify(13, "tallevel://service", 1000) })
        assertEquals(R.id.menu_cassette1, tab)
    }

    @Test
    fun backAsksBeforeLeaving() {
        start()
        act({ device.back() }, { device.tap("いいえ") })
        assertSame(main, device.top)
        act({ device.back() }, { device.tap("はい") })
        assertTrue(main.isFinishing && device.top == null)
    }

    @Test
    fun backClosesTheDrawerThenRunsCallbacksThenPopsTheBackStackBeforeAsking() {
        start()
        val drawer = main.getBindingForTesting().mainDrawer
        act({ device.menu("home") })
        assertTrue(drawer.isDrawerOpen(Gravity.START))
        act({ device.back() })
        assertFalse(drawer.isDrawerOpen(Gravity.START))
        act({ (main as WebViewContainerInterface).setNavigationControllable(false) }, { device.menu("home") })
        assertFalse(drawer.isDrawerOpen(Gravity.START))
        var called = 0
        val callback = object : OnBackPressedCallback(true) { override fun handleOnBackPressed() { called++ } }
        main.onBackPressedDispatcher.addCallback(callback)
        device.back()
        callback.remove()
        act({ main.supportFragmentManager.beginTransaction().add(Fragment(), null).addToBackStack(null).commit() }, { device.back() })
        assertEquals(1 to 0, called to main.supportFragmentManager.backStackEntryCount)
        assertFalse("アプリを終了しますか？" in device.screen())
    }

    @Test
    fun unreadCountIsAskedOnCreateOnReturnToForegroundOnRequestAndOnRead() {
        val asked = { server.requests.count { "unread_count" in it } }
        val before = asked()
        start()
        act({ device.stack.last().pause().stop() }, { device.stack.last().restart().resume() })
        act({ RxEventBus.post(RequestRefreshUnreadCountEvent()) }, { RxEventBus.post(InformationReadEvent()) })
        assertEquals(4, asked() - before)
    }

    @Test
    fun aRefusingModuleKeepsTheTabAndLocationCanBeAskedFirst() {
        device.start(MainActivity.createIntent().also { MainActivity.setShowLocationDialogFirst(it) })
        main = device.top as MainActivity
        assertEquals(ACCESS_FINE_LOCATION, shadowOf(main).lastRequestedPermission.requestedPermissions[0])
        var refusedIn: Activity? = null
        val store = object : TabModule() {
            override val bottomNavigationMenuId = R.menu.bottom_menu_store
            override val isNotMoveTab = true
            override fun notMoveTabEvent(activity: Activity) { refusedIn = activity }
            override fun getRootFragment() = Fragment()
        }
        assertFalse(TabFragmentManager(main, R.id.container, listOf(store), main.getTabFragmentClickListener()).selectTab(store.itemId))
        assertSame(main, refusedIn)
    }

    @Test
    fun indicatorTakesZeroToHundredAndFadesAtHundred() {
        start()
        val bar = main.getBindingForTesting().progressIndicator
        val web = main as WebViewContainerInterface
        web.setIndicatorProgress(101)
        web.setIndicatorProgress(-1)
        assertEquals(View.GONE, bar.visibility)
        web.setIndicatorProgress(40)
        assertEquals(View.VISIBLE to 40, bar.visibility to bar.progress)
        act({ web.setIndicatorProgress(100) })
        assertEquals(0f, bar.alpha)
        web.setIndicatorProgress(0)
        assertEquals(1f, bar.alpha)
    }
}
