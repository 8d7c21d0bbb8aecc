package jp.tallevel.app.service

import android.content.Intent

/** Push notifications: the notification's extras ride on the intent that opens the app. */
object MGReNotificationService {
    fun hasMGRePushInIntent(intent: Intent): Boolean = intent.hasExtra("KeyNotificationId")
}
