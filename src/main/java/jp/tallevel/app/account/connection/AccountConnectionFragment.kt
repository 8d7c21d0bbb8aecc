/*
 * Login screen that passes the typed ID and password to a presenter and carries out the
 * presenter's callbacks: progress, alerts, a success dialog, page moves and analytics events. The
 * presenter comes from createPresenter, and onViewCreated hands control to it. lockView is set
 * when login is submitted and cleared in showAlert, and it gates the back button. isAuthenticated
 * is read once, when the fragment is built, and decides which buttons show and how moveToMain
 * leaves the screen.
 */
package jp.tallevel.app.account.connection

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.core.app.TaskStackBuilder
import androidx.core.view.isVisible
import jp.co.lanches.engagementanalytics.Event
import jp.co.lanches.engagementanalytics.ScreenView
import jp.tallevel.app.MyApplication
import jp.tallevel.app.R
import jp.tallevel.app.databinding.AccountConnectionBinding
import jp.tallevel.app.domain.model.MGReEcType
import jp.tallevel.app.domain.model.MGRePlanType
import jp.tallevel.core.MGReBaseApplication
import jp.tallevel.core.manager.AccountManager
import jp.tallevel.core.toolkit.log.MGReLogger
import jp.tallevel.core.toolkit.str.ResourceUtils
import jp.tallevel.core.toolkit.widget.AlertDialogFragment
import jp.tallevel.core.ui.kotlin.CommonViewFeatureInterface
import jp.tallevel.core.ui.kotlin.FragmentBase
import jp.tallevel.face.FaceUtils
import jp.tallevel.util.setOnDebounceClickListener
import jp.tallevel.webview.ui.MGReWebViewActivity

@Deprecated(message = "Use AccountConnectionStandardFragment or AccountConnectionEnterpriseFragment")
class AccountConnectionFragment :
    FragmentBase<AccountConnectionContract.View, AccountConnectionContract.Presenter, AccountConnectionBinding>(),
    AccountConnectionContract.View {

    init {
        // The screen view is set during construction, before any view exists, so it is in place
        // before the fragment is shown.
        setScreen(
            ScreenView(
                ResourceUtils.getString(R.string.ea_membership_account_connection)
            )
        )
    }

    /**
     * Set only by the register tap and cleared only in showAlert; on success it stays true until
     * the activity finishes.
     */
    private var lockView = false // ログイン中トランザクション中にキーボード非表示等操作の抑止

    override val viewResourceId: Int = R.layout.account_connection

    /**
     * Read once per fragment instance, so a login made on this screen does not change it;
     * moveToMain after a fresh login takes the RESULT_OK branch.
     */
    private val isAuthenticated = AccountManager.isAuthorized()

    override fun createPresenter(): AccountConnectionContract.Presenter {
        return AccountConnectionPresenter(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter.onViewCreated()

        // ロック中でなければback操作で画面を閉じる
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    if (!lockView) {
                        requireActivity().finish()
                    }
                }
            })
    }

    /**
     * アラート表示
     *
     * @param message メッセージ内容
     */
    override fun showAlert(message: String) {
        // Failures reach the user through this alert, so clearing the lock here lets back close
        // the screen again.
        super.showAlert(message)
        // ログイン失敗時は各ボタン押下抑止状態を解除する.
        lockView = false
    }

    override fun setupViews() {
        binding.registerButton.setOnDebounceClickListener {
            MGReLogger.d("login start")
            // The lock is set before the presenter call, so a back press while the request runs is
            // ignored.
            lockView = true // ロック開始
            hideKeyboard(binding.mainLayout)
            presenter.register(
                binding.idEditText.text.toString(),
                binding.passwordEditText.text.toString(),
            )
        }
        binding.passwordRemainder.setOnDebounceClickListener {
            hideKeyboard(binding.mainLayout)
            presenter.passwordRemainder()
        }

        if (FaceUtils.useFace) {
            binding.newAccount.isVisible = false
        }

        // ログイン済みかつFS-CPであれば、新規アカウント作成ボタンを非表示にする
        binding.newAccount.isVisible = binding.newAccount.isVisible && (!isAuthenticated || MGReEcType.getEcType() != MGReEcType.FsCp)
        binding.newAccount.setOnDebounceClickListener {
            hideKeyboard(binding.mainLayout)
            presenter.newAccount()
        }

        // isShowGuestButton returns false on every path, so this button is always hidden here.
        binding.guestStart.isVisible = isShowGuestButton()
        binding.guestStart.setOnDebounceClickListener {
            hideKeyboard(binding.mainLayout)
            presenter.onClickGuestStart()
        }

        binding.loginHelpButton.setOnDebounceClickListener {
            hideKeyboard(binding.mainLayout)
            presenter.onClickHelp()
        }

        // The lambda must return a Boolean, so the value hideKeyboard returns becomes the
        // listener's consumed result.
        binding.mainLayout.setOnTouchListener { view, _ ->
            hideKeyboard(view)
        }
    }

    override fun accountConnectionSuccess() {
        // The presenter can answer after the fragment is detached, and then parentFragmentManager
        // is not usable, so the dialog is skipped.
        if (!isAdded) {
            return
        }
        // アカウント接続成功ダイアログの表示
        AlertDialogFragment.newInstance(
            "ログインしました",
            object : AlertDialogFragment.DialogListener {
                override fun onPositiveButtonClick() {
                    moveToMain()
                }

                override fun onNegativeButtonClick() {}
            }
        ).also {
            // The dialog can't be cancelled and its negative button does nothing, so the positive
            // button is the only way to reach moveToMain.
            it.isCancelable = false
            it.showDialog(
                parentFragmentManager,
                it.tag,
            )
        }
    }

    /**
     * パスワードリマインダー画面遷移
     *
     */
    override fun moveToAccountConnectionPasswordRemainder() {
        val uri: Uri =
            Uri.parse(ResourceUtils.getString(R.string.account_connection_password_reminder_url))
        startActivity(MGReWebViewActivity.createIntent(uri))
    }

    /**
     * 会員登録画面遷移
     */
    override fun moveToNewAccountConnection() {
        sendEvent(
            Event(
                ResourceUtils.getString(R.string.ea_mgre_sign_up),
                ResourceUtils.getString(R.string.ea_general_action_open)
            )
        )
        // If no sign-up intent is given, only a warning is logged and the screen stays as it is.
        val intent = MGReBaseApplication.getInstance().activityLocator
            .getSignUpIntent(ResourceUtils.getString(R.string.registration_title))
        if (intent != null) {
            startActivity(intent)
        } else {
            MGReLogger.w("[warn] getSignUpIntent() must not be null")
        }
    }

    /**
     * プログレス表示/非表示
     *
     * @param loading プログレス表示
     */
    override fun showProgress(loading: Boolean) {
        val progressFragment = activity as? CommonViewFeatureInterface
        // If the fragment is not added or the activity does not implement
        // CommonViewFeatureInterface, the fragment shows its own progress views.
        if (!isAdded || progressFragment == null) {
            // Activityを継承したCommonViewFeatureInterfaceがあるか、一度チェックし、なければ自前のProgressを表示する.
            binding.progress.visibility = if (loading) View.VISIBLE else View.GONE
            binding.progressBase.visibility = if (loading) View.VISIBLE else View.GONE
        } else {
            progressFragment.showProgress(loading)
        }
    }

    /**
     * 画面遷移 メイン画面
     *
     */
    override fun moveToMain() {
        // 既に認証済みの場合、Back 遷移先をMainActivityとする.
        if (isAuthenticated) {
            // The task stack is main activity, then My Page in a web view, so back from My Page
            // lands on the main screen.
            val main = MyApplication.getInstance().activityLocator.mainActivityIntent
            // If the activity or its base context is null, the method returns here and the
            // activity is not finished.
            TaskStackBuilder.create(activity?.baseContext ?: return).apply {
                addNextIntent(main)
                addNextIntent(MGReWebViewActivity.createIntent(Uri.parse(ResourceUtils.getString(R.string.my_page_url))))
                startActivities()
            }
        } else {
            // A caller that was not logged in gets RESULT_OK with an empty Intent and no extras.
            activity?.setResult(Activity.RESULT_OK, Intent())
        }
        // Both branches finish the activity unless the early return above happened.
        activity?.finish()
    }

    override fun sendLoginButtonTapEvent() {
        sendEvent(
            Event(
                ResourceUtils.getString(R.string.ea_event_category_login),
                ResourceUtils.getString(R.string.ea_event_action_tap_login),
            )
        )
    }

    override fun sendLoginSucceededEvent(isNewUser: Boolean) {
        sendEvent(
            Event(
                ResourceUtils.getString(R.string.ea_event_category_login),
                ResourceUtils.getString(R.string.ea_event_action_login_succeed),
            )
        )
    }

    override fun sendLoginFailedEvent() {
        sendEvent(
            Event(
                ResourceUtils.getString(R.string.ea_event_category_login),
                ResourceUtils.getString(R.string.ea_event_action_login_failed),
            )
        )
    }

    /**
     * プリセットされたE-mailアドレス入力を反映させる
     *
     * @param savedMailAddress メールアドレス
     */
    override fun presetMailAddressField(savedMailAddress: String) {
        binding.idEditText.setText(savedMailAddress)
    }

    /**
     * プリセットされたパスワード入力を反映させる
     *
     * @param savedPassword  パスワード
     */
    override fun presetPasswordField(savedPassword: String) {
        binding.passwordEditText.setText(savedPassword)
    }

    override fun moveToHelpPage() {
        val uri: Uri = Uri.parse(ResourceUtils.getString(R.string.help_url))
        startActivity(MGReWebViewActivity.createIntent(uri))
    }

    private fun isShowGuestButton(): Boolean {
        // ログイン済みの場合は常にFalse
        if (isAuthenticated) {
            return false
        }
        // 現状はいずれのプランでも表示しない
        val planType = MGRePlanType.getPlanType()
        return when {
            planType.isStandard() -> false
            planType.isEnterprise() -> false
            else -> false
        }
    }
}
