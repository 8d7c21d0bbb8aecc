/*
 * Declares the splash screen's view and presenter pair. The view offers navigation, menu and alert
 * callbacks, and the presenter, which is also an ApiReceiver, offers startup, version saving,
 * force-update checking, location and nearest-store lookup, and the brand-list decision.
 */
package jp.tallevel.app.ui.splash

import android.content.Context
import android.location.Location

import jp.tallevel.api.kotlin.ApiReceiver
import jp.tallevel.core.presentation.kotlin.PresenterInterface
import jp.tallevel.core.presentation.kotlin.ViewInterface

object SplashContract {
    interface View: ViewInterface<View, Presenter> {
        fun startMainActivity()
        fun onPageMoveStart()
        fun moveSpecificMenuIfNeeded()
        fun startActivityEvent()
        fun showAlert(message: String)
    }
    interface Presenter: PresenterInterface<View, Presenter>, ApiReceiver {
        fun onDestroy()
        fun onReadyToStartMainActivity()
        fun isLocationEnabled(context: Context): Boolean
        fun getStoreNear(location: Location)
        fun startUpProcess()
        fun saveVersion()
        fun checkForceUpdateIfNeeded()
        /**
         * The presenter answers this from configuration it has already loaded, so call it after
         * the main activity has been started.
         */
        fun shouldShowBrandList(): Boolean
    }
}
