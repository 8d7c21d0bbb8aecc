/*
 * Configures a two-page walkthrough: an image page with an outlined next button, followed by a
 * startup entry page that carries the terms-of-service link. Every text, the screen-view names and
 * the terms URI are read through ResourceUtils when the object is first accessed, and are held
 * from then on. pageConfigList hands the pages to the walkthrough as a
 * WalkThroughSettingInterface, image page first.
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
import jp.tallevel.walkthrough.kotlin.domain.model.StartupEntryPageConfig
import jp.tallevel.walkthrough.kotlin.domain.model.WalkThroughPageConfig
import jp.tallevel.walkthrough.kotlin.domain.model.WalkThroughSettingInterface

object WalkThroughEntrySetting : WalkThroughSettingInterface {

    /**
     * ウォークスルー画面1
     */
    val appImagePage1Config =
        AppImagePageConfig(
            PageImageItem(
                R.drawable.merit01,
                ButtonItem(buttonType = ButtonType.OUTLINE, text = ResourceUtils.getString(R.string.walkthrough_button_start_next_text)),
                screenView = ScreenView(ResourceUtils.getString(R.string.ea_walkthrough_01)),
                contentDescription = ResourceUtils.getString(R.string.walk_through_appeal_title_01),
            ),
        )

    /**
     * 選択画面
     */
    val startPageConfig =
        StartupEntryPageConfig(
            PageItem(
                buttonItem = ButtonItem(buttonType = ButtonType.GONE),
                screenView = ScreenView(screenElName = ResourceUtils.getString(R.string.ea_walkthrough_app_start))
            ),
            Uri.parse(ResourceUtils.getString(R.string.terms_url)))

    /**
     * Kotlin runs property initializers in declaration order, so both page configs must stay
     * declared above this list. If either were moved below it, the list would capture null for
     * that page.
     */
    override val pageConfigList: List<WalkThroughPageConfig> = listOf(
        appImagePage1Config,
        startPageConfig
    )
}
