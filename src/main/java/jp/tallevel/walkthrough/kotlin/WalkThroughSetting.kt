package jp.tallevel.walkthrough.kotlin

import android.net.Uri
import jp.co.lanches.engagementanalytics.ScreenView
import jp.tallevel.app.R
import jp.tallevel.core.toolkit.str.ResourceUtils
import jp.tallevel.walkthrough.kotlin.domain.model.AppImageFullscreenPageConfig
import jp.tallevel.walkthrough.kotlin.domain.model.ButtonItem
import jp.tallevel.walkthrough.kotlin.domain.model.ButtonType
import jp.tallevel.walkthrough.kotlin.domain.model.PageImageItem
import jp.tallevel.walkthrough.kotlin.domain.model.PageItem
import jp.tallevel.walkthrough.kotlin.domain.model.StartupStandardPageConfig
import jp.tallevel.walkthrough.kotlin.domain.model.WalkThroughPageConfig
import jp.tallevel.walkthrough.kotlin.domain.model.WalkThroughSettingInterface

/**
 * ウォークスルーページ構成
 */
object WalkThroughSetting : WalkThroughSettingInterface {

    /**
     * ページ1の構成
     */
    val appImagePage1Config = AppImageFullscreenPageConfig(
        PageImageItem(
            imageResource = R.drawable.merit01,
            buttonItem = ButtonItem(
                ButtonType.SOLID,
                ResourceUtils.getString(R.string.walkthrough_button_start_next_text)
            ),
            ScreenView(ResourceUtils.getString(R.string.ea_walkthrough_01)),
            ResourceUtils.getString(R.string.walk_through_appeal_title_01),
        )
    )

    /**
     * 最終ページ（スタートページ）の構成
     */
    val startPageConfig = StartupStandardPageConfig(
        PageItem(
            buttonItem = ButtonItem(
                ButtonType.GONE
            ),
            ScreenView(ResourceUtils.getString(R.string.ea_walkthrough_app_start))
        ),
        termsUri = Uri.parse(ResourceUtils.getString(R.string.terms_url))
    )

    /**
     * ページ構成一覧
     */
    override val pageConfigList: List<WalkThroughPageConfig> =
        listOf(
            appImagePage1Config,
            startPageConfig
        )
}
