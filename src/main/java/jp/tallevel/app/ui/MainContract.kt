package jp.tallevel.app.ui

import android.app.Activity
import android.os.Bundle

object MainContract {
    interface View {
        var presenter: Presenter

        fun setUnreadCount(unreadCount: String)

        fun getActivity(): Activity
    }

    interface Presenter {
        /** The id of the selected bottom tab; 0 until one is chosen. */
        var selectTab: Int

        /** The timestamp of the last launch intent handled. */
        val notificationTimeStamp: Long

        /** Fetches the number of information items newer than [lastUpdatedAt] for the view. */
        fun getUnreadCount(lastUpdatedAt: Long?)

        /** True, once, for a launch timestamp not handled before. */
        fun hasNotification(timestamp: Long): Boolean

        fun saveNotificationRead(id: Int)

        fun setDefaultSelectTab()

        fun saveState(outState: Bundle)

        fun restoreState(savedInstanceState: Bundle)
    }
}
