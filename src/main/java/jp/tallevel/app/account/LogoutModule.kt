/*
 * Runs the logout flow: a confirmation or error dialog, then the logout API call, then a restart
 * at the walk-through screen. Navigation happens whether the API call succeeds or fails. It is
 * skipped only when the calling activity has already been destroyed. One shared instance is handed
 * out through getInstance.
 */
package jp.tallevel.app.account

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import jp.tallevel.app.R
import jp.tallevel.app.manager.LogoutApiManager
import jp.tallevel.core.MGReAppModule
import jp.tallevel.core.MGReBaseApplication
import jp.tallevel.core.toolkit.log.MGReLogger
import jp.tallevel.core.toolkit.str.ResourceUtils
import jp.tallevel.core.toolkit.widget.AlertDialogFragment
import jp.tallevel.core.ui.util.MGReViewUtils

/**
 * ログアウト処理
 */
class LogoutModule : MGReAppModule {
    /**
     * ログアウト処理を開始
     */
    fun logout(context: Context) {
        val activity = context as? Activity

        val dialog = AlertDialogFragment.newInstance(
            "",
            "ログアウトしますか",
            "はい",
            "いいえ"
        )
        // Only the positive button starts the logout, and the negative button does nothing.
        dialog.dialogListener = object : AlertDialogFragment.DialogListener {
            override fun onPositiveButtonClick() {
                logoutAction(context)
            }

            override fun onNegativeButtonClick() {}
        }
        dialog.show((activity as FragmentActivity).supportFragmentManager, null)
    }

    /**
     * その他ログアウトアラートを表示します
     *
     * @param errorMessage アラートメッセージ
     */
    fun showLogoutAlert(context: Context, errorMessage: String?) {

        // Without a fragment manager no alert can be shown, so the logout runs at once without
        // showing the message.
        val fragmentManager = MGReViewUtils.getFragmentManager(context)
        if (fragmentManager == null) {
            logoutAction(context)
            return
        }

        val dialog = AlertDialogFragment.newInstance(
            "",
            errorMessage,
            ResourceUtils.getString(R.string.dialog_ok),
            null,
            object : AlertDialogFragment.DialogListener {
                override fun onPositiveButtonClick() {
                    logoutAction(context)
                }

                override fun onNegativeButtonClick() {}
            }
        )
        // The dialog cannot be cancelled, so the only way out is OK, and OK always logs out.
        dialog.isCancelable = false
        dialog.showDialog(fragmentManager, null)
    }

    /**
     * ログアウト処理
     */
    private fun logoutAction(context: Context) {
        val activity = context as? Activity

        LogoutApiManager.logout(object : LogoutApiManager.Callback {
            override fun onSuccess() {
                // For a non-Activity context, activity is null, so the check passes and the app
                // always navigates.
                if (activity?.isDestroyed == true) return
                showFirstPage(context)
            }

            // A failed API call is only logged, and the user is still sent to the first page.
            override fun onFail(errorMessage: String) {
                if (activity?.isDestroyed == true) return
                MGReLogger.w(errorMessage)
                showFirstPage(context)
            }
        })
    }

    internal fun showFirstPage(context: Context) {
        val activity = context as? Activity
        val intent = MGReBaseApplication.getInstance().activityLocator.walkThroughIntent
        // NEW_TASK is added only for a non-Activity context, because starting an activity from
        // outside an activity needs it. CLEAR_TOP removes activities above the target if it is
        // already in the stack.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or if (activity == null) Intent.FLAG_ACTIVITY_NEW_TASK else 0
        activity?.finish()
        context.startActivity(intent)
    }

    private fun showErrorAlert(context: Context, message: String?) {
        val fragmentManager = MGReViewUtils.getFragmentManager(context) ?: return
        AlertDialogFragment.newInstance("", message, ResourceUtils.getString(jp.tallevel.core.R.string.dialog_ok), null, object : AlertDialogFragment.DialogListener {
            override fun onPositiveButtonClick() {}

            override fun onNegativeButtonClick() {}
        }).showDialog(fragmentManager, null)
    }

    companion object {
        @Volatile
        private var instance: LogoutModule? = null
        /**
         * Double-checked locking on a volatile field creates only one instance, even when threads
         * race.
         */
        fun getInstance(): LogoutModule {
            return instance ?: synchronized(this) {
                instance ?: LogoutModule().also { instance = it }
            }
        }
    }
}
