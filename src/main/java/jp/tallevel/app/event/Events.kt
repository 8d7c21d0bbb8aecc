// The app's RxEventBus events.
package jp.tallevel.app.event

import android.content.Intent

/** An information item was read: the unread count is refreshed. */
class InformationReadEvent

/** The app was opened from a push notification carried by [intent]. */
class StartNotificationEvent(val intent: Intent)

/** A popup dialog moved to another screen. */
class TransitFromPopupDialogEvent
