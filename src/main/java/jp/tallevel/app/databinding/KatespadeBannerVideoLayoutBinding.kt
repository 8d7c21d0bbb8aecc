// Stand-in for the view-binding compiler's binding of res/layout/katespade_banner_video_layout.xml.
package jp.tallevel.app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.media3.ui.PlayerView
import androidx.viewbinding.ViewBinding
import jp.tallevel.app.R

class KatespadeBannerVideoLayoutBinding(private val rootView: View) : ViewBinding {
    val bannerVideo: PlayerView = rootView.findViewById(R.id.banner_video)

    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): KatespadeBannerVideoLayoutBinding =
            KatespadeBannerVideoLayoutBinding(inflater.inflate(R.layout.katespade_banner_video_layout, parent, false))
    }
}
