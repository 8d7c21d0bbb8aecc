/*
 * Supplies the app's cassette builders to the cassette service locator and reports cassette taps
 * as analytics events. The default event is replaced with a custom one when CustomCassetteBuilder
 * has left an event code set. transit only forwards to the interface's default behaviour.
 */
package jp.tallevel.app.delegate

import android.content.Context

import jp.co.lanches.engagementanalytics.Event
import jp.tallevel.app.cassette.CustomCassetteBuilder
import jp.tallevel.app.cassette.CustomLocalCassetteBuilder
import jp.tallevel.cassette.core.CassetteBuilder
import jp.tallevel.cassette.core.LocalCassetteBuilder
import jp.tallevel.core.MGReBaseApplication
import jp.tallevel.core.toolkit.log.MGReLogger
import jp.tallevel.datamodel.cassette.CassetteLink
import jp.tallevel.servicelocator.CassetteServiceLocator

object CassetteServiceLocatorDelegate : CassetteServiceLocator {
    override fun cassetteBuilder(): CassetteBuilder = CustomCassetteBuilder

    override fun localCassetteBuilder(): LocalCassetteBuilder = CustomLocalCassetteBuilder

    override fun transit(context: Context, link: CassetteLink): Boolean {
        return super.transit(context, link)
    }

    override fun sendCustomCassetteEvent(
        context: Context,
        link: CassetteLink,
        defaultEvent: Event,
    ) {
        var event = defaultEvent
        // The event code is used once. It replaces the event code, sets the category to custom,
        // and is then cleared, so the next tap sends the default event unless a code is set again.
        if (CustomCassetteBuilder.eventCode != null) {
            val code = link.additionalInfo?.cassetteData?.custom?.code
            MGReLogger.d("link$code")
            event = defaultEvent.copy(
                eventCode = CustomCassetteBuilder.eventCode,
                category = "custom",
            )
            CustomCassetteBuilder.eventCode = null
        }
        MGReBaseApplication.getGAManagerInterface().trackingEvent(event)
    }
}
