package jp.tallevel.app.walkthrough.ui.startupselect

import jp.co.lanches.engagementanalytics.Event
import jp.tallevel.app.R
import jp.tallevel.core.MGReBaseApplication
import jp.tallevel.core.toolkit.str.ResourceUtils

class StartupStandardPresenter(private val view: StartupStandardContract.View) : StartupStandardContract.Presenter {
    override fun onClickStart() = view.moveToMain()

    override fun onPageStart() {
        MGReBaseApplication.getGAManagerInterface().sendEvent(
            Event(
                ResourceUtils.getString(R.string.ea_walkthrough_app_start),
                ResourceUtils.getString(R.string.ea_general_action_open),
            ),
        )
    }

    override fun onClickLogin() = view.moveToLoginPage()

    override fun onClickTerm() = view.moveToTermPage()
}
