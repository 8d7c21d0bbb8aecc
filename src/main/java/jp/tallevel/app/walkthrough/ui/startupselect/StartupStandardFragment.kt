/*
 * Shows the standard startup selection page. It reads its StartupStandardPageConfig from the
 * fragment arguments, which newInstance fills in. Button clicks and walkthrough page events go to
 * StartupStandardPresenter, and the presenter calls back into the moveTo methods of the view
 * contract to open login, the terms web page or the main flow. The config is loaded lazily, so the
 * first use of it, in onPageStart or onViewCreated, is where missing arguments fail.
 */
package jp.tallevel.app.walkthrough.ui.startupselect

import android.net.Uri
import android.os.Bundle
import android.view.View
import jp.co.lanches.engagementanalytics.ScreenView
import jp.tallevel.app.R
import jp.tallevel.app.databinding.FragmentStartupStandardBinding
import jp.tallevel.core.MGReBaseApplication
import jp.tallevel.core.toolkit.str.ResourceUtils
import jp.tallevel.util.setOnDebounceClickListener
import jp.tallevel.walkthrough.kotlin.domain.model.StartupStandardPageConfig
import jp.tallevel.walkthrough.kotlin.ui.WalkThroughCoordinator
import jp.tallevel.walkthrough.kotlin.ui.WalkThroughFragmentBase
import jp.tallevel.webview.ui.MGReWebViewActivity

class StartupStandardFragment : WalkThroughFragmentBase<StartupStandardContract.View, StartupStandardContract.Presenter, FragmentStartupStandardBinding>(), StartupStandardContract.View {

    /**
     * The config is read on first access and kept afterwards. If the fragment was not built
     * through newInstance, error() throws IllegalStateException, either because arguments are null
     * or because the key holds no config.
     */
    private val config by lazy {
        val bundle = arguments ?: error("bundle must be set")
        bundle.getParcelable<StartupStandardPageConfig>(CONFIG_KEY) ?: error("config must be set")
    }

    override val viewResourceId: Int
        get() = R.layout.fragment_startup_standard

    override fun onNextPage() {
        presenter.onClickStart()
    }

    /**
     * A screen view is recorded only when the page config defines one, and it is sent after the
     * presenter is told that the page started.
     */
    override fun onPageStart() {
        presenter.onPageStart()
        config.page.screenView?.let { setScreen(it) }
    }

    override fun createPresenter(): StartupStandardContract.Presenter {
        return StartupStandardPresenter(this)
    }

    /**
     * Login is delegated to the host activity when that activity is a WalkThroughCoordinator. With
     * any other host, or when the fragment is detached and activity is null, the account
     * connection screen from the application's activity locator is started instead.
     */
    override fun moveToLoginPage() {
        val activity = activity as? WalkThroughCoordinator
        if (activity != null) {
            activity.launchLogin()
        } else {
            startActivity(MGReBaseApplication.getInstance().activityLocator.getAccountConnectionIntent())
        }
    }

    /**
     * Opens the terms URI from the config in the in-app web view and passes its own analytics
     * screen name.
     */
    override fun moveToTermPage() {
        startActivity(MGReWebViewActivity.createIntent(
            config.termsUri, ScreenView(ResourceUtils.getString(R.string.ea_walkthrough_service_terms))
        ))
    }

    /**
     * When coordinator is null, finishing the walkthrough silently does nothing.
     */
    override fun moveToMain() {
        coordinator?.onPageFinished()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.toolbar.setTitle(ResourceUtils.getString(R.string.startup_select_standard_title_toolbar))

        // The visibility follows config.canLogin. The click listener below is attached either way,
        // but a GONE button cannot be tapped.
        binding.loginButton.visibility = if (config.canLogin) View.VISIBLE else View.GONE
        binding.loginButton.setOnDebounceClickListener {
            presenter.onClickLogin()
        }
        binding.termText.setOnDebounceClickListener {
            presenter.onClickTerm()
        }
        binding.startButton.setOnDebounceClickListener {
            presenter.onClickStart()
        }
        // The new-user button opens the registration URL directly in the web view and does not go
        // through the presenter.
        binding.newUserButton.setOnDebounceClickListener {
            val uri = Uri.parse(ResourceUtils.getString(R.string.registration_walkthrough_url))
            startActivity(MGReWebViewActivity.createIntent(uri))
        }
    }

    companion object {
        /**
         * This key is shared by newInstance, which writes the config, and the lazy config
         * property, which reads it, so the two must match.
         */
        private const val CONFIG_KEY = "key_config"

        fun newInstance(startupStandardPageConfig: StartupStandardPageConfig): StartupStandardFragment {
            val fragment = StartupStandardFragment()
            fragment.arguments = Bundle().apply {
                putParcelable(CONFIG_KEY, startupStandardPageConfig)
            }
            return fragment
        }
    }
}
