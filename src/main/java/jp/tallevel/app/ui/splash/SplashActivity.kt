package jp.tallevel.app.ui.splash

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import jp.co.lanches.engagementanalytics.Event
import jp.tallevel.app.delegate.ActivityLocatorDelegate
import jp.tallevel.core.MGReBaseApplication
import jp.tallevel.core.manager.AccountManager
import jp.tallevel.core.toolkit.sp.SharedPreferencesManager
import jp.tallevel.core.toolkit.widget.AlertDialogFragment

/** The launcher: runs the start-up process, then opens the walk-through (first launch) or the main screen. */
class SplashActivity : AppCompatActivity(), SplashContract.View {
    override lateinit var presenter: SplashContract.Presenter
    private val mainIntent by lazy { ActivityLocatorDelegate.mainActivityIntent }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = SplashPresenter(this)
        presenter.checkForceUpdateIfNeeded()
        detectNearestStore()
        presenter.startUpProcess()
    }

    override fun onDestroy() {
        presenter.onDestroy()
        super.onDestroy()
    }

    private fun detectNearestStore() {
        val granted = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
        if (granted != PackageManager.PERMISSION_GRANTED || !presenter.isLocationEnabled(this)) return
        val manager = getSystemService(LocationManager::class.java)
        manager.getProviders(true).firstNotNullOfOrNull { manager.getLastKnownLocation(it) }?.let { presenter.getStoreNear(it) }
    }

    override fun onPageMoveStart() {
        // The forced update's alert (MyApplication.checkForceUpdate) keeps the launch here.
        supportFragmentManager.executePendingTransactions()
        if (supportFragmentManager.fragments.any { it is DialogFragment }) return
        // First launch: nobody has logged in and the walk-through was never finished.
        if (!AccountManager.isAuthorized() && !SharedPreferencesManager.getInstance().isWalkThroughFinished) {
            startActivity(ActivityLocatorDelegate.walkThroughIntent)
            finish()
        } else {
            presenter.onReadyToStartMainActivity()
        }
    }

    override fun startMainActivity() {
        moveSpecificMenuIfNeeded()
        startActivityEvent()
        startActivity(mainIntent)
        finish()
    }

    /** A launch by a link or a push notification passes its target on to the main screen, which opens it. */
    override fun moveSpecificMenuIfNeeded() {
        intent.data?.let { mainIntent.data = it }
        intent.extras?.let { mainIntent.putExtras(it) }
    }

    override fun startActivityEvent() {
        MGReBaseApplication.getGAManagerInterface().sendEvent(Event("app", "start"))
    }

    override fun showAlert(message: String) {
        AlertDialogFragment.newInstance(message).showDialog(supportFragmentManager, null)
    }

    companion object {
        fun createIntent(): Intent = Intent(MGReBaseApplication.getAppContext(), SplashActivity::class.java)
    }
}
