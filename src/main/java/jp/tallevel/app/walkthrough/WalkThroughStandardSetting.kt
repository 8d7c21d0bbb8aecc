/*
 * Configures the standard two-page walkthrough: an image page with an outlined next button,
 * followed by a startup selection page that takes a terms URI. Text, screen-view names and the URI
 * come from string resources through ResourceUtils, once, when the object is first accessed.
 * pageConfigList passes both pages to the walkthrough in order, image page first. Unlike the entry
 * setting, the final page is a StartupStandardPageConfig, and its login option is switched off.
 */
package jp.tallevel.app.walkthrough

import android.net.Uri
import jp.co.lanches.engagementanalytics.ScreenView
import jp.tallevel.app.R
import jp.tallevel.core.toolkit.str.ResourceUtils
import jp.tallevel.walkthrough.kotlin.domain.model.AppImagePageConfig
import jp.tallevel.walkthrough.kotlin.domain.model.ButtonItem
import jp.tallevel.walkthrough.kotlin.domain.model.ButtonType
import jp.tallevel.walkthrough.kotlin.domain.model.PageImageItem
import jp.tallevel.walkthrough.kotlin.domain.model.PageItem
import jp.tallevel.walkthrough.kotlin.domain.model.StartupStandardPageConfig
import jp.tallevel.walkthrough.kotlin.domain.model.WalkThroughPageConfig
import jp.tallevel.walkthrough.kotlin.domain.model.WalkThroughSettingInterface

object WalkThroughStandardSetting : WalkThroughSettingInterface {

    /**
     * ウォークスルー画面1
     */
    val appImagePage1Config =
        AppImagePageConfig(
            PageImageItem(
                R.drawable.merit01,
                ButtonItem(
                    buttonType = ButtonType.OUTLINE,
                    text = ResourceUtils.getString(R.string.walkthrough_button_start_next_text),
                ),
                screenView = ScreenView(ResourceUtils.getString(R.string.ea_walkthrough_01)),
                contentDescription = ResourceUtils.getString(R.string.walk_through_appeal_title_01),
            ),
        )

    /**
     * 選択画面
     */
    val startPageConfig =
        StartupStandardPageConfig(
            PageItem(
                buttonItem = ButtonItem(buttonType = ButtonType.GONE),
                screenView = ScreenView(ResourceUtils.getString(R.string.ea_walkthrough_app_start))
            ),
            Uri.parse(ResourceUtils.getString(R.string.terms_url)),
            canLogin = false,
        )

    override val pageConfigList: List<WalkThroughPageConfig> = listOf(
        appImagePage1Config,
        startPageConfig
    )
}
