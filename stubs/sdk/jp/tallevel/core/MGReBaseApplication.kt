// Stand-in for the in-house SDK's base Application: locators and tab modules from the app, current activity, foreground events.
package jp.tallevel.core

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import jp.tallevel.ActivityLocator
import jp.tallevel.core.analytics.AnalyticsRecorder
import jp.tallevel.core.analytics.GAManagerInterface
import jp.tallevel.core.toolkit.rx.RxEventBus
import jp.tallevel.core.toolkit.rx.event.ApplicationLifecycleEvent
import jp.tallevel.servicelocator.CassetteServiceLocator
import jp.tallevel.servicelocator.MembershipServiceLocator
import jp.tallevel.servicelocator.WebViewServiceLocator

abstract class MGReBaseApplication : Application() {
    abstract val activityLocator: ActivityLocator
    abstract val tabModules: List<TabModule>
    abstract val cassetteServiceLocator: CassetteServiceLocator
    abstract val membershipServiceLocator: MembershipServiceLocator
    abstract val webViewServiceLocator: WebViewServiceLocator

    /** The tabModules named, in order, by string-array `bottom_navigation_modules`. */
    val bottomNavigationModules: List<TabModule> by lazy {
        val id = resources.getIdentifier("bottom_navigation_modules", "array", packageName)
        resources.getStringArray(id).mapNotNull { name -> tabModules.firstOrNull { it.javaClass.simpleName == name } }
    }

    var currentActivity: Activity? = null
        private set
    var isStartupCancelled = false
        private set
    private var startedCount = 0
    private var wentBackground = false

    init {
        app = this
    }

    override fun onCreate() {
        super.onCreate()
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                currentActivity = activity
            }

            override fun onActivityStarted(activity: Activity) {
                if (startedCount++ == 0 && wentBackground) {
                    wentBackground = false
                    RxEventBus.post(ApplicationLifecycleEvent(ApplicationLifecycleEvent.Transition.RETURNED_TO_FOREGROUND))
                }
            }

            override fun onActivityResumed(activity: Activity) {
                currentActivity = activity
            }

            override fun onActivityPaused(activity: Activity) {}

            override fun onActivityStopped(activity: Activity) {
                if (--startedCount == 0) wentBackground = true
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

            override fun onActivityDestroyed(activity: Activity) {
                if (currentActivity === activity) currentActivity = null
            }
        })
    }

    fun cancelStartup() {
        isStartupCancelled = true
    }

    companion object {
        private var app: MGReBaseApplication? = null

        @get:JvmName("instanceProperty")
        val instance: MGReBaseApplication get() = app ?: error("MGReBaseApplication is not created")

        fun getInstance(): MGReBaseApplication = instance

        fun getAppContext(): Context = instance

        fun getGAManagerInterface(): GAManagerInterface = AnalyticsRecorder
    }
}
