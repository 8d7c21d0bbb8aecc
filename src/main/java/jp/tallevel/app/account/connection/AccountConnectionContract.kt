package jp.tallevel.app.account.connection

object AccountConnectionContract {
    interface View {
        fun showAlert(message: String)

        fun accountConnectionSuccess()

        fun moveToAccountConnectionPasswordRemainder()

        fun moveToNewAccountConnection()

        fun showProgress(loading: Boolean)

        fun moveToMain()

        fun sendLoginButtonTapEvent()

        fun sendLoginSucceededEvent(isNewUser: Boolean)

        fun sendLoginFailedEvent()

        fun presetMailAddressField(savedMailAddress: String)

        fun presetPasswordField(savedPassword: String)

        fun moveToHelpPage()
    }

    interface Presenter {
        /** Presets the id and password saved by the last login. */
        fun onViewCreated()

        /** Logs in with [id] and [password]. */
        fun register(id: String, password: String)

        fun passwordRemainder()

        fun newAccount()

        fun onClickGuestStart()

        fun onClickHelp()
    }
}
