package jp.tallevel.app

import android.os.Looper
import jp.co.lanches.engagementanalytics.Event
import jp.tallevel.app.cassette.CustomCassetteBuilder
import jp.tallevel.app.ui.MainActivity
import jp.tallevel.core.analytics.AnalyticsRecorder
import jp.tallevel.information.ui.detail.kotlin.InformationDetailActivity
import jp.tallevel.information.ui.list.kotlin.InformationListActivity
import jp.tallevel.webview.ui.MGReWebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.time.Duration

class CassettePageTest : AppTestBase() {
    private val texts get() = Regex("compose \"(.*)\"").findAll(device.screen()).map { it.groupValues[1] }.filter { it != "play" }.toList()
    private val url get() = (device.top as MGReWebViewActivity).webView.url
    private val events get() = AnalyticsRecorder.events.filterIsInstance<Event>()

    private fun tap(target: String) = device.tap(target).also { device.settle() }
    private fun back() = device.back().also { device.settle() }

    @Before
    fun toMainScreen() {
        device.launch()
        tap("次へ")
        tap("start_button")
    }

    @Test
    fun shoppingTabShowsTheLatestTenInformationItemsWhichOpenTheirDetailAndTheList() {
        assertEquals((12 downTo 3).map { "お知らせ $it" } + "もっと見る >", texts)
        tap("お知らせ 12")
        assertEquals("お知らせ 12", (device.top as InformationDetailActivity).title)
        assertEquals(Event("ks_information", "detail_view", "お知らせ 12", "12"), events.last())
        back()
        tap("もっと見る >")
        assertTrue(device.top is InformationListActivity)
    }

    @Test
    fun informationTapsRouteByViewType() {
        tap("お知らせ 11") // NONE: only the event
        assertTrue(device.top is MainActivity)
        assertEquals("11", events.last().value)
        tap("お知らせ 9") // WEBVIEW
        assertEquals("https://www.example.com/news/9", url)
        back()
        tap("お知らせ 10") // URL_SCHEME tallevel://brand_news
        assertEquals(R.id.menu_cassette3, (device.top as MainActivity).getBindingForTesting().bottomNavigation.selectedItemId)
    }

    @Test
    fun eachMovieOpensItsLinkOnceReadyWithItsCodeSentOnce() {
        device.tap("サービス")
        repeat(300) { if (device.find("banner_video") == null) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10)) }
        tap("banner_video") // not ready yet: nothing
        assertTrue(device.top is MainActivity)
        for ((tab, code) in listOf("ショッピング" to "new", "サービス" to "gift", "ニュース" to "collection")) {
            tap(tab)
            if (tab == "ニュース") assertEquals(listOf<String>(), texts) // its unknown code draws nothing
            AnalyticsRecorder.events.clear()
            tap("banner_video")
            assertEquals("https://www.example.com/$code", url)
            assertEquals(listOf(Event("custom", "tap", eventCode = "ks_movie_$code")), events)
            assertNull(CustomCassetteBuilder.eventCode)
            back()
        }
    }
}
