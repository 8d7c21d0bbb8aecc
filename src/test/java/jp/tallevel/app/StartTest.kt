package jp.tallevel.app

import jp.tallevel.app.ui.MainActivity
import jp.tallevel.walkthrough.kotlin.ui.WalkThroughActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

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
}
