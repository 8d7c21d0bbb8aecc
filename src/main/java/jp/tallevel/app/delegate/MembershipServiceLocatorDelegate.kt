/*
 * Configures the membership screen: the item views it shows, the account API service it uses and
 * how request errors are handled. An invalid account gets a logout alert. An SFCC_EXPIRED error
 * reacquires the token through SynchronizeApiManager and then refreshes the presenter. Other
 * errors fall back to the interface default. The isReacquisitionTokenError flag is shared by the
 * success handler, the error handler and the reacquisition callback, and limits that retry to one
 * round per failure.
 */
package jp.tallevel.app.delegate

import androidx.fragment.app.FragmentActivity

import jp.tallevel.api.repository.ApiServiceFactory
import jp.tallevel.api.repository.tenant.AccountApiInterface
import jp.tallevel.app.MyApplication
import jp.tallevel.app.R
import jp.tallevel.app.account.LogoutModule
import jp.tallevel.app.api.error.AppAPIError
import jp.tallevel.app.api.repository.CustomAccountApi
import jp.tallevel.app.api.repository.CustomAccountApiService
import jp.tallevel.app.manager.SynchronizeApiManager
import jp.tallevel.app.ui.membership.MembershipLoginView
import jp.tallevel.core.MGReBaseApplication
import jp.tallevel.core.error.MGReError
import jp.tallevel.core.error.api.INVALID_ACCOUNT
import jp.tallevel.core.error.api.MGReAPIErrorCase
import jp.tallevel.core.toolkit.str.ResourceUtils
import jp.tallevel.core.toolkit.widget.AlertDialogFragment
import jp.tallevel.datamodel.Account
import jp.tallevel.membership.ui.kotlin.MembershipContract
import jp.tallevel.membership.ui.kotlin.customviews.MembershipBannersView
import jp.tallevel.membership.ui.kotlin.customviews.MembershipCardContainerView
import jp.tallevel.membership.ui.kotlin.customviews.MembershipCouponNotificationView
import jp.tallevel.membership.ui.kotlin.customviews.MembershipInformationView
import jp.tallevel.membership.ui.kotlin.customviews.MembershipLoginViewClickListener
import jp.tallevel.membership.ui.kotlin.customviews.MembershipPointView
import jp.tallevel.membership.ui.kotlin.customviews.MembershipViewInterface
import jp.tallevel.servicelocator.MembershipServiceLocator

object MembershipServiceLocatorDelegate : MembershipServiceLocator {
    /**
     * Set to true after a successful token reacquisition. It is cleared by the next successful
     * request, or when a second SFCC_EXPIRED arrives, so a token error right after reacquisition
     * ends the cycle instead of starting another reacquisition.
     */
    var isReacquisitionTokenError = false

    /**
     * Holds classes, not instances, of the item views the membership screen is built from.
     */
    override val membershipLayouts: List<Class<out MembershipViewInterface.ItemListener>> =
        listOf(
            MembershipCardContainerView::class.java,
            MembershipCouponNotificationView::class.java,
            MembershipPointView::class.java,
            MembershipBannersView::class.java,
            MembershipLoginView::class.java,
            MembershipInformationView::class.java,
        )

    /**
     * This is a getter, so each access builds a new CustomAccountApiService around a newly created
     * CustomAccountApi service.
     */
    override val accountService: AccountApiInterface
        get() =
            CustomAccountApiService(
                ApiServiceFactory.createServiceFor(
                    CustomAccountApi::class.java,
                ),
            )

    override fun onRequestSuccess(
        account: Account,
        view: MembershipContract.View,
    ) {
        isReacquisitionTokenError = false
    }

    // region Error handling
    override fun onRequestError(
        error: MGReError,
        view: MembershipContract.View,
    ): Boolean {
        // Returning true marks the error as handled here. Example: the first SFCC_EXPIRED arrives
        // with the flag false and starts reacquisition. On success the flag becomes true and the
        // presenter refreshes. If that refresh returns SFCC_EXPIRED again, the flag is reset and
        // true is returned without another reacquisition. If the refresh succeeds,
        // onRequestSuccess resets the flag.
        when (error.id) {
            MGReAPIErrorCase.INVALID_ACCOUNT -> {
                // With no current activity no alert is shown, but the error is still reported as
                // handled.
                MyApplication.getInstance().currentActivity?.let {
                    LogoutModule.getInstance().showLogoutAlert(it, error.message)
                }
                return true
            }

            with(AppAPIError) { MGReAPIErrorCase.SFCC_EXPIRED } -> {
                if (isReacquisitionTokenError) {
                    isReacquisitionTokenError = false
                    return true
                }
                SynchronizeApiManager.reacquisitionToken(
                    object : SynchronizeApiManager.Callback {
                        override fun onSuccess() {
                            // 再取得後に同じトークンエラーが返った場合は再取得を繰り返さない
                            isReacquisitionTokenError = true
                            view.presenter.onRefresh()
                        }

                        override fun onFail(error: MGReError) {
                            when (error.id) {
                                // A reacquisition that fails with UP_DATE_USER or an invalid
                                // account leads to the logout alert. Any other failure shows a
                                // plain error dialog.
                                with(AppAPIError) { MGReAPIErrorCase.UP_DATE_USER }, MGReAPIErrorCase.INVALID_ACCOUNT -> {
                                    MyApplication
                                        .getInstance()
                                        .currentActivity
                                        ?.let {
                                            LogoutModule
                                                .getInstance()
                                                .showLogoutAlert(it, error.message)
                                        }
                                }

                                else -> {
                                    showDialog(error)
                                }
                            }
                        }
                    },
                )
                return true
            }

            else -> {
                return super.onRequestError(error, view)
            }
        }
    }

    /**
     * Builds a non-cancelable alert that shows the error's message, or the general error text when
     * the message is null. The positive button dismisses it.
     */
    fun showDialog(error: MGReError) {
        val message = error.message ?: ResourceUtils.getString(R.string.error_general)
        val fragment = AlertDialogFragment.newInstance(message)
        fragment.setDialogListener(object : AlertDialogFragment.DialogListener {
            override fun onNeutralButtonClick() {
                super.onNeutralButtonClick()
            }

            override fun onPositiveButtonClick() {
                fragment.dismiss()
            }

            override fun onNegativeButtonClick() {
            }
        })
        fragment.isCancelable = false
        // Without a current FragmentActivity (the app was left), no dialog is shown.
        val activity = MGReBaseApplication.getInstance().currentActivity as? FragmentActivity ?: return
        fragment.showDialog(activity.supportFragmentManager, fragment.tag)
    }
    // endregion Error handling

    // region Login ClickListener
    override var membershipLoginClickListener: MembershipLoginViewClickListener? = null
    // endregion Login ClickListener
}
