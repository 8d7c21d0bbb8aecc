package jp.tallevel.app

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import jp.tallevel.ActivityLocator
import jp.tallevel.api.repository.ApiServiceFactory
import jp.tallevel.app.api.repository.StartupApi
import jp.tallevel.app.bottomtabs.CustomCouponModule
import jp.tallevel.app.bottomtabs.CustomItemModule
import jp.tallevel.app.bottomtabs.CustomMembershipModule
import jp.tallevel.app.bottomtabs.CustomStoreModule
import jp.tallevel.app.cassette.CassetteModule1
import jp.tallevel.app.cassette.CassetteModule2
import jp.tallevel.app.cassette.CassetteModule3
import jp.tallevel.app.delegate.ActivityLocatorDelegate
import jp.tallevel.app.delegate.CassetteServiceLocatorDelegate
import jp.tallevel.app.delegate.MembershipServiceLocatorDelegate
import jp.tallevel.app.delegate.WebViewServiceLocatorDelegate
import jp.tallevel.core.MGReBaseApplication
import jp.tallevel.core.TabModule
import jp.tallevel.core.toolkit.log.MGReLogger
import jp.tallevel.core.toolkit.str.ResourceUtils
import jp.tallevel.core.toolkit.widget.AlertDialogFragment
import jp.tallevel.core.ui.util.UriModelListener
import jp.tallevel.servicelocator.CassetteServiceLocator
import jp.tallevel.servicelocator.MembershipServiceLocator
import jp.tallevel.servicelocator.WebViewServiceLocator

class MyApplication : MGReBaseApplication() {
    override val activityLocator: ActivityLocator get() = ActivityLocatorDelegate
    override val cassetteServiceLocator: CassetteServiceLocator get() = CassetteServiceLocatorDelegate
    override val membershipServiceLocator: MembershipServiceLocator get() = MembershipServiceLocatorDelegate
    override val webViewServiceLocator: WebViewServiceLocator get() = WebViewServiceLocatorDelegate
    override val tabModules: List<TabModule> by lazy {
        listOf(
            CassetteModule1.get(),
            CassetteModule2.get(),
            CassetteModule3.get(),
            CustomCouponModule.get(),
            CustomItemModule.get(),
            CustomMembershipModule.get(),
            CustomStoreModule.get(),
        )
    }

    /** Web view loads running a synchronised SSO call (MyWebViewListener waits while it is above 0). */
    var apiSynchronizeLoadingCount: Int = 0

    fun addApiSynchronizeLoadingCount() {
        apiSynchronizeLoadingCount++
    }

    /** Opens the detail screen of the module claiming URI host [name], if it has one for [id]. */
    fun moveUriEvent(activity: Activity, name: String, id: String?) {
        tabModules.filterIsInstance<UriModelListener>()
            .firstOrNull { it.targetUriId != 0 && ResourceUtils.getString(it.targetUriId) == name }
            ?.getTargetDetailIntent(activity, name, id)
            ?.let { activity.startActivity(it) }
    }

    /** Asks the server whether this version must be updated; if so, an alert leads to the store. */
    fun checkForceUpdate() {
        ApiServiceFactory.createServiceFor(StartupApi::class.java).get()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                response.content?.takeIf { it.forceUpdate }?.let { showForceUpdateAlert(it.storeUrl) }
            }, { MGReLogger.w("force update check failed: $it") })
    }

    private fun showForceUpdateAlert(storeUrl: String?) {
        val activity = currentActivity as? FragmentActivity ?: return
        // The splash may be leaving: the alert then goes to the screen that follows it.
        if (activity.isFinishing) {
            Handler(Looper.getMainLooper()).postDelayed({ showForceUpdateAlert(storeUrl) }, 100)
            return
        }
        AlertDialogFragment.newInstance(
            "",
            "新しいバージョンのアプリが公開されています。アップデートしてください。",
            "アップデート",
            null,
            object : AlertDialogFragment.DialogListener {
                override fun onPositiveButtonClick() {
                    storeUrl?.let { activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it))) }
                }

                override fun onNegativeButtonClick() {}
            },
        ).also {
            it.isCancelable = false
            it.showDialog(activity.supportFragmentManager, null)
        }
    }

    companion object {
        /** Delay between MyWebViewListener's checks of [apiSynchronizeLoadingCount]. */
        const val API_WAITING_TIME = 500L

        @get:JvmName("instanceProperty")
        val instance: MyApplication get() = getInstance()

        fun getInstance(): MyApplication = MGReBaseApplication.getInstance() as MyApplication
    }
}
