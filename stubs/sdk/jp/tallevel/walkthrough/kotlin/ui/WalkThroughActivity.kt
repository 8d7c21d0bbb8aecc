// Stand-in for the in-house SDK's walk-through: the setting's pages one at a time, then login or the main screen.
package jp.tallevel.walkthrough.kotlin.ui

import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import jp.co.lanches.engagementanalytics.ScreenView
import jp.tallevel.core.MGReBaseApplication
import jp.tallevel.core.toolkit.sp.SharedPreferencesManager
import jp.tallevel.core.toolkit.str.ResourceUtils
import jp.tallevel.util.setOnDebounceClickListener
import jp.tallevel.walkthrough.kotlin.domain.model.AppImageFullscreenPageConfig
import jp.tallevel.walkthrough.kotlin.domain.model.AppImagePageConfig
import jp.tallevel.walkthrough.kotlin.domain.model.ButtonItem
import jp.tallevel.walkthrough.kotlin.domain.model.ButtonType
import jp.tallevel.walkthrough.kotlin.domain.model.PageImageItem
import jp.tallevel.walkthrough.kotlin.domain.model.StartupEntryPageConfig
import jp.tallevel.walkthrough.kotlin.domain.model.StartupStandardPageConfig
import jp.tallevel.walkthrough.kotlin.domain.model.WalkThroughPageConfig
import jp.tallevel.walkthrough.kotlin.domain.model.WalkThroughSettingInterface
import jp.tallevel.webview.ui.MGReWebViewActivity

class WalkThroughActivity : AppCompatActivity(), WalkThroughCoordinator {
    private lateinit var pages: List<WalkThroughPageConfig>
    private var index = 0
    private val login = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == RESULT_OK) onPageFinished()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        pages = setting().pageConfigList
        val loginMode = intent.getBooleanExtra(KEY_LOGIN, false)
        show(savedInstanceState?.getInt(KEY_INDEX) ?: if (loginMode) pages.lastIndex else 0)
        if (savedInstanceState == null && loginMode) launchLogin()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(KEY_INDEX, index)
    }

    /** WalkThroughSetting, or the app's setting for plan type (string `plan_type`) "standard" / "entry". */
    private fun setting(): WalkThroughSettingInterface {
        val name = when (ResourceUtils.getStringByName("plan_type")) {
            "standard" -> "jp.tallevel.app.walkthrough.WalkThroughStandardSetting"
            "entry" -> "jp.tallevel.app.walkthrough.WalkThroughEntrySetting"
            else -> "jp.tallevel.walkthrough.kotlin.WalkThroughSetting"
        }
        return Class.forName(name).getField("INSTANCE").get(null) as WalkThroughSettingInterface
    }

    private fun show(i: Int) {
        index = i
        val fm = supportFragmentManager
        fm.findFragmentByTag(TAG_PAGE)?.let { fm.beginTransaction().remove(it).commitNow() }
        when (val page = pages[i]) {
            is StartupStandardPageConfig -> {
                findViewById<ViewGroup>(android.R.id.content).removeAllViews()
                val fragment = fm.fragmentFactory.instantiate(classLoader, STANDARD_FRAGMENT)
                fragment.arguments = bundleOf(KEY_CONFIG to page)
                fm.beginTransaction().replace(android.R.id.content, fragment, TAG_PAGE).commitNow()
                (fragment as? WalkThroughFragmentBase<*, *, *>)?.onPageStart()
            }
            is AppImagePageConfig -> setContentView(imagePage(page.page, false))
            is AppImageFullscreenPageConfig -> setContentView(imagePage(page.page, true))
            is StartupEntryPageConfig -> setContentView(column().apply {
                button("Start") { onPageFinished() }
                button("Login") { launchLogin() }
                button("Terms") { startActivity(MGReWebViewActivity.createIntent(page.termsUri)) }
                screen(page.page.screenView)
            })
        }
    }

    private fun imagePage(item: PageImageItem, fullscreen: Boolean) = column().apply {
        addView(ImageView(context).apply {
            setImageResource(item.imageResource)
            contentDescription = item.contentDescription
            scaleType = if (fullscreen) ImageView.ScaleType.CENTER_CROP else ImageView.ScaleType.FIT_CENTER
        }, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        button(item.buttonItem) { if (index < pages.lastIndex) show(index + 1) else onPageFinished() }
        screen(item.screenView)
    }

    private fun column() = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }

    private fun screen(screenView: ScreenView?) = screenView?.let { MGReBaseApplication.getGAManagerInterface().setScreen(it) }

    private fun LinearLayout.button(item: ButtonItem, onClick: () -> Unit) {
        if (item.buttonType != ButtonType.GONE) button(item.text ?: "Next", onClick)
    }

    private fun LinearLayout.button(text: String, onClick: () -> Unit) =
        addView(Button(context).apply {
            this.text = text
            setOnDebounceClickListener { onClick() }
        })

    override fun launchLogin() = login.launch(MGReBaseApplication.getInstance().activityLocator.accountConnectionIntent)

    override fun onPageFinished() {
        SharedPreferencesManager.getInstance().isWalkThroughFinished = true
        startActivity(MGReBaseApplication.getInstance().activityLocator.mainActivityIntent)
        finish()
    }

    companion object {
        private const val KEY_INDEX = "walk_through_index"
        private const val KEY_LOGIN = "walk_through_login"
        private const val TAG_PAGE = "walk_through_page"
        private const val KEY_CONFIG = "key_config"
        private const val STANDARD_FRAGMENT = "jp.tallevel.app.walkthrough.ui.startupselect.StartupStandardFragment"

        fun createIntent() = Intent(MGReBaseApplication.getAppContext(), WalkThroughActivity::class.java)

        fun createLoginIntent(): Intent = createIntent().putExtra(KEY_LOGIN, true)
    }
}
