/*
 * Runs the splash screen's startup logic for the view. The startup manager's completion saves the
 * version and starts synchronization. Synchronization leads to the view's page move, a logout
 * alert or a maintenance dialog, with at most one token reacquisition and retry in between.
 * Loading the app configuration always ends in startMainActivity, and whatever it stores is used
 * later by shouldShowBrandList. Both the configuration and nearest-store subscriptions share one
 * CompositeDisposable, so onDestroy cancels both.
 */
package jp.tallevel.app.ui.splash

import android.content.Context
import android.location.Location
import android.location.LocationManager

import androidx.fragment.app.FragmentActivity

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy

import jp.tallevel.api.di.kotlin.SchedulerProvider
import jp.tallevel.api.di.kotlin.SchedulerProviderInterface
import jp.tallevel.api.repository.ApiServiceFactory
import jp.tallevel.api.repository.core.StoreApi
import jp.tallevel.app.MyApplication
import jp.tallevel.app.account.LogoutModule
import jp.tallevel.app.api.error.AppAPIError
import jp.tallevel.app.manager.AppConfigurationsManager
import jp.tallevel.app.manager.StartUpProcessManager
import jp.tallevel.app.manager.SynchronizeApiManager
import jp.tallevel.app.ui.dialog.MaintenanceDialog
import jp.tallevel.core.error.MGReError
import jp.tallevel.core.error.api.MGReAPIError
import jp.tallevel.core.error.api.MGReAPIErrorCase
import jp.tallevel.core.error.api.SERVER_MAINTENANCE
import jp.tallevel.core.manager.AccountManager
import jp.tallevel.core.manager.synchronize.SynchronizeHelper
import jp.tallevel.core.toolkit.log.MGReLogger
import jp.tallevel.core.toolkit.sp.SharedPreferencesManager
import jp.tallevel.datamodel.AppConfigurations

/**
 * Collaborators other than the view default to shared singletons or a factory-built StoreApi, and
 * callers may pass replacements.
 */
class SplashPresenter(
        override val view: SplashContract.View,
        private val service: StoreApi = ApiServiceFactory.createServiceFor(StoreApi::class.java),
        private val schedulers: SchedulerProviderInterface = SchedulerProvider,
        private val prefs: SharedPreferencesManager = SharedPreferencesManager.getInstance(),
        private val appConfigurationsManager: AppConfigurationsManager = AppConfigurationsManager
) : SplashContract.Presenter {
    /**
     * When true, getStoreNear returns at once without sending a request.
     */
    override var loading: Boolean = false
    /**
     * Once onDestroy has disposed it, RxJava disposes any subscription added later as soon as it
     * is added.
     */
    private val disposable = CompositeDisposable()
    /**
     * Set only by a successful configuration load, and null before that or after an empty or
     * failed load.
     */
    private var appConfigurations: AppConfigurations? = null

    /**
     * Cancels the configuration and nearest-store lookups so startMainActivity is not called after
     * destroy.
     */
    override fun onDestroy() {
        disposable.dispose()
    }

    /**
     * Main activity starts whether the Maybe emits, completes empty or fails. An empty result or an
     * error leaves appConfigurations null, so shouldShowBrandList then returns false.
     */
    override fun onReadyToStartMainActivity() {
        appConfigurationsManager.getMaybe()
            .subscribeBy(
                onComplete = { view.startMainActivity() },
                onError = { view.startMainActivity() },
                onSuccess = {
                    appConfigurations = it
                    view.startMainActivity()
                }
            )
            .addTo(disposable)
    }

    /**
     * Either provider is enough. With GPS off and the network provider on, the result is true.
     */
    override fun isLocationEnabled(context: Context): Boolean {
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val gpsEnable = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        val networkEnable = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        MGReLogger.d("isLocationEnabled: gpsEnable=$gpsEnable networkEnable=$networkEnable")
        return gpsEnable || networkEnable
    }

    override fun getStoreNear(location: Location) {
        if (loading) return

        // With limit 1, only the nearest store is requested. The work runs on the io scheduler and
        // results reach StoreNearObserver on the main thread. doOnSubscribe registers the
        // subscription so onDestroy can cancel it.
        service.detectStore(latitude = location.latitude, longitude = location.longitude, limit = 1)
                .observeOn(schedulers.mainThread())
                .subscribeOn(schedulers.io())
                .doOnSubscribe { it.addTo(disposable) }
                .subscribe(StoreNearObserver(this))
    }

    override fun startUpProcess() {
        // The version is saved, and synchronization started, only after the manager reports
        // completion.
        StartUpProcessManager().start(object : StartUpProcessManager.StartUpProcessListener {
            override fun onComplete() {
                saveVersion()
            }
        })
    }

    override fun saveVersion() {
        // Writes through the shared instance rather than the prefs field.
        SharedPreferencesManager.getInstance().saveVersion()
        synchronize()
    }

    override fun checkForceUpdateIfNeeded() {
        // The force-update check runs only when the account is not authorized.
        if (!AccountManager.isAuthorized()) {
            MyApplication.getInstance().checkForceUpdate()
        }
    }

    override fun shouldShowBrandList(): Boolean {
        // Both the configuration flag and a brand entry are needed. If the flag is true but
        // configuration never loaded, the result is false.
        val isBrandEnable = appConfigurationsManager.isBrandEnableByConfig &&
            appConfigurations?.contentsSetting?.brand != null

        // The first-show flag must also be set, so all three conditions decide the result.
        return isBrandEnable && prefs.isFirstBrandListShow
    }

    /**
     * callReacquisitionToken limits retries to one. A first SFCC_EXPIRED reacquires the token and
     * calls synchronize(false). A second SFCC_EXPIRED skips its branch and falls through to
     * onPageMoveStart.
     */
    private fun synchronize(callReacquisitionToken: Boolean = true) {
        SynchronizeApiManager.synchronize(object : SynchronizeApiManager.Callback {
            override fun onSuccess() {
                // Sync is marked completed before the view is told to move on.
                SynchronizeHelper.get().completed()
                view.onPageMoveStart()
            }

            override fun onFail(error: MGReError) {
                if (error is MGReAPIError) {
                    when (error.id) {
                        // The case is resolved with AppAPIError as receiver. When retrying is not
                        // allowed, control leaves the when and reaches the page move below.
                        with(AppAPIError) { MGReAPIErrorCase.SFCC_EXPIRED } -> {
                            if (callReacquisitionToken) {
                                reacquisitionToken()
                                return
                            }
                        }

                        with(AppAPIError) { MGReAPIErrorCase.UP_DATE_USER } -> {
                            // The alert needs a current activity. Even without one, the method
                            // returns and never starts the page move.
                            val activity = MyApplication.getInstance().currentActivity
                            if (activity != null) {
                                LogoutModule.getInstance().showLogoutAlert(activity, error.message)
                            }
                            return
                        }

                        MGReAPIErrorCase.SERVER_MAINTENANCE -> {
                            // A current activity that is not a FragmentActivity gets no dialog.
                            // The page move is still not started.
                            val activity = MyApplication.getInstance().currentActivity as? FragmentActivity
                            if (activity != null) {
                                MaintenanceDialog.show(activity.supportFragmentManager, error.message)
                            }
                            return
                        }
                    }
                }

                // Reached for errors that are not API errors, for unmatched IDs and for an expired
                // token on the retry pass.
                view.onPageMoveStart()
            }
        })
    }

    private fun reacquisitionToken() {
        // On success, synchronization runs once more with retrying turned off, so an expired token
        // cannot cause another reacquisition.
        SynchronizeApiManager.reacquisitionToken(object : SynchronizeApiManager.Callback {
            override fun onSuccess() {
                synchronize(false)
            }

            override fun onFail(error: MGReError) {
                // Handles the same logout and maintenance cases as synchronize, with no token
                // branch.
                if (error is MGReAPIError) {
                    when (error.id) {
                        with(AppAPIError) { MGReAPIErrorCase.UP_DATE_USER } -> {
                            val activity = MyApplication.getInstance().currentActivity
                            if (activity != null) {
                                LogoutModule.getInstance().showLogoutAlert(activity, error.message)
                            }
                            return
                        }

                        MGReAPIErrorCase.SERVER_MAINTENANCE -> {
                            val activity = MyApplication.getInstance().currentActivity as? FragmentActivity
                            if (activity != null) {
                                MaintenanceDialog.show(activity.supportFragmentManager, error.message)
                            }
                            return
                        }
                    }
                }

                // リトライフェイルしてもページ遷移する
                view.onPageMoveStart()
            }
        })
    }
}
