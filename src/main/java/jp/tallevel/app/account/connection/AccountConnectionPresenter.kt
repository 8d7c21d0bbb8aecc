package jp.tallevel.app.account.connection

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import jp.tallevel.api.handler.kotlin.toMGReError
import jp.tallevel.api.repository.ApiServiceFactory
import jp.tallevel.app.R
import jp.tallevel.app.account.saveAccount
import jp.tallevel.app.api.repository.LoginApi
import jp.tallevel.app.sp.getLoginInfo
import jp.tallevel.core.manager.AccountManager
import jp.tallevel.core.toolkit.sp.SharedPreferencesManager
import jp.tallevel.core.toolkit.str.ResourceUtils
import jp.tallevel.datamodel.LoginParam
import jp.tallevel.datamodel.LoginResult

class AccountConnectionPresenter(
    private val view: AccountConnectionContract.View,
    private val api: LoginApi = ApiServiceFactory.createServiceFor(LoginApi::class.java),
) : AccountConnectionContract.Presenter {
    override fun onViewCreated() {
        SharedPreferencesManager.getInstance().getLoginInfo()?.let {
            view.presetMailAddressField(it.loginId)
            view.presetPasswordField(it.loginPassword)
        }
    }

    override fun register(id: String, password: String) {
        view.sendLoginButtonTapEvent()
        view.showProgress(true)
        api.login(LoginApi.LoginParameters(loginId = id, loginPassword = password))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                view.showProgress(false)
                val login = response.content
                if (login != null && AccountManager.saveAccount(login, LoginResult(LoginParam(id, password)))) {
                    view.sendLoginSucceededEvent(login.newUser)
                    view.accountConnectionSuccess()
                } else {
                    fail(null)
                }
            }, {
                view.showProgress(false)
                fail(it.toMGReError().message)
            })
    }

    private fun fail(message: String?) {
        view.showAlert(message ?: ResourceUtils.getString(R.string.error_general))
        view.sendLoginFailedEvent()
    }

    override fun passwordRemainder() = view.moveToAccountConnectionPasswordRemainder()

    override fun newAccount() = view.moveToNewAccountConnection()

    override fun onClickGuestStart() = view.moveToMain()

    override fun onClickHelp() = view.moveToHelpPage()
}
