// Stand-in for the in-house SDK's analytics layer: everything sent is recorded in AnalyticsRecorder.events and logged.
package jp.tallevel.core.analytics

import jp.co.lanches.engagementanalytics.Event
import jp.co.lanches.engagementanalytics.ScreenView
import jp.tallevel.core.toolkit.log.MGReLogger

interface GAManagerInterface {
    fun trackingEvent(event: Event)
    fun setScreen(screen: ScreenView)
    fun sendEvent(event: Event)
}

object AnalyticsRecorder : GAManagerInterface {
    val events = mutableListOf<Any>()

    private fun record(item: Any) {
        events.add(item)
        MGReLogger.d("analytics: $item")
    }

    override fun trackingEvent(event: Event) = record(event)
    override fun setScreen(screen: ScreenView) = record(screen)
    override fun sendEvent(event: Event) = record(event)
}

object AdvancedGaManager {
    fun sendLoginEvent() = AnalyticsRecorder.sendEvent(Event("account", "login"))
    fun sendNewUserEvent() = AnalyticsRecorder.sendEvent(Event("account", "new_user"))
    fun sendPromotedEvent() = AnalyticsRecorder.sendEvent(Event("account", "promoted"))
}
