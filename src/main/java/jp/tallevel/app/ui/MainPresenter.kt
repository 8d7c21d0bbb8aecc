package jp.tallevel.app.ui

import android.os.Bundle
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import jp.tallevel.api.repository.ApiServiceFactory
import jp.tallevel.api.repository.core.InformationApi
import jp.tallevel.app.R
import jp.tallevel.core.toolkit.log.MGReLogger
import jp.tallevel.core.toolkit.sp.SharedPreferencesManager

class MainPresenter(
    private val view: MainContract.View,
    private val service: InformationApi = ApiServiceFactory.createServiceFor(InformationApi::class.java),
) : MainContract.Presenter {
    private val prefs = SharedPreferencesManager.getInstance()

    override var selectTab: Int = 0

    override val notificationTimeStamp: Long
        get() = prefs.notificationTimeStamp

    override fun getUnreadCount(lastUpdatedAt: Long?) {
        service.getUnreadCount(lastUpdatedAt)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                response.content?.let { view.setUnreadCount(it.count.toString()) }
            }, { MGReLogger.w("unread count failed: $it") })
    }

    override fun hasNotification(timestamp: Long): Boolean {
        if (timestamp <= 0 || timestamp == prefs.notificationTimeStamp) return false
        prefs.notificationTimeStamp = timestamp
        return true
    }

    override fun saveNotificationRead(id: Int) {
        val ids = prefs.getString(KEY_READ_NOTIFICATION_IDS)?.split(',').orEmpty()
        if (id.toString() !in ids) prefs.putString(KEY_READ_NOTIFICATION_IDS, (ids + id.toString()).joinToString(","))
    }

    override fun setDefaultSelectTab() {
        selectTab = DEFAULT_SELECT_TAB_ID
    }

    override fun saveState(outState: Bundle) {
        outState.putInt(KEY_SELECT_TAB, selectTab)
    }

    override fun restoreState(savedInstanceState: Bundle) {
        selectTab = savedInstanceState.getInt(KEY_SELECT_TAB, selectTab)
    }

    companion object {
        const val DEFAULT_SELECT_TAB_ID = R.id.menu_cassette1
        private const val KEY_READ_NOTIFICATION_IDS = "app_read_notification_ids"
        private const val KEY_SELECT_TAB = "main_select_tab"
    }
}
