// Stand-in for the in-house SDK's walk-through page models.
package jp.tallevel.walkthrough.kotlin.domain.model

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.DrawableRes
import jp.co.lanches.engagementanalytics.ScreenView

interface WalkThroughSettingInterface {
    val pageConfigList: List<WalkThroughPageConfig>
}

sealed interface WalkThroughPageConfig

enum class ButtonType { SOLID, OUTLINE, GONE }

class ButtonItem(val buttonType: ButtonType, val text: String? = null)

class PageImageItem(
    @DrawableRes val imageResource: Int,
    val buttonItem: ButtonItem,
    val screenView: ScreenView?,
    val contentDescription: String?,
)

class PageItem(val buttonItem: ButtonItem, val screenView: ScreenView?)

class AppImagePageConfig(val page: PageImageItem) : WalkThroughPageConfig

class AppImageFullscreenPageConfig(val page: PageImageItem) : WalkThroughPageConfig

class StartupEntryPageConfig(val page: PageItem, val termsUri: Uri) : WalkThroughPageConfig

class StartupStandardPageConfig(val page: PageItem, val termsUri: Uri, val canLogin: Boolean = true) :
    WalkThroughPageConfig, Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(page.buttonItem.buttonType.name)
        dest.writeString(page.buttonItem.text)
        dest.writeSerializable(page.screenView)
        dest.writeString(termsUri.toString())
        dest.writeInt(if (canLogin) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<StartupStandardPageConfig> {
        override fun createFromParcel(source: Parcel) = StartupStandardPageConfig(
            PageItem(ButtonItem(ButtonType.valueOf(source.readString()!!), source.readString()), source.readSerializable() as ScreenView?),
            Uri.parse(source.readString()),
            source.readInt() == 1,
        )

        override fun newArray(size: Int) = arrayOfNulls<StartupStandardPageConfig>(size)
    }
}
