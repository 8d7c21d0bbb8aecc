package jp.tallevel.app.walkthrough.ui.startupselect

object StartupStandardContract {
    interface View {
        fun moveToLoginPage()

        fun moveToTermPage()

        fun moveToMain()
    }

    interface Presenter {
        fun onClickStart()

        fun onPageStart()

        fun onClickLogin()

        fun onClickTerm()
    }
}
