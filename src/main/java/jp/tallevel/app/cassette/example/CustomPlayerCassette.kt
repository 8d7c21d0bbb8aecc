/*
 * Shows a muted, autoplaying video inside a cassette, with its height matched to the video's
 * aspect ratio. CustomPlayerCassette renders CustomPlayerComposable with the latest move collected
 * from its flow. The composable gets its ExoPlayer from getPlayer, which streams over HTTP through
 * the shared cache from ExoPlayerCacheManager. A player listener drives three pieces of state: the
 * measured height, a ready flag that removes a white cover and enables taps, and an ended flag
 * that shows a replay icon. A lifecycle observer pauses, resumes, restarts or releases the player
 * as the host screen changes state.
 */
package jp.tallevel.app.cassette.example

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import androidx.annotation.OptIn
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidViewBinding
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.common.VideoSize
import androidx.media3.common.util.UnstableApi
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.datasource.cache.CacheDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import jp.tallevel.app.MyApplication
import jp.tallevel.app.R
import jp.tallevel.app.cassette.CustomCassetteBuilder
import jp.tallevel.app.databinding.KatespadeBannerVideoLayoutBinding
import jp.tallevel.app.datamodel.CassetteMove
import jp.tallevel.app.ui.MainActivity
import jp.tallevel.cassette.core.CassetteClass
import jp.tallevel.cassette.core.CassetteContentInterface
import jp.tallevel.core.toolkit.log.MGReLogger
import jp.tallevel.datamodel.cassette.CassetteDataModel
import jp.tallevel.datamodel.cassette.CassetteLink
import jp.tallevel.datamodel.cassette.CassetteRelation
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Custom Player のCassette
 *
 */
class CustomPlayerCassette(override val input: CassetteDataModel = object : CassetteDataModel {},
                           override val relation: CassetteRelation,
                           val cassetteMove: MutableStateFlow<CassetteMove?>,
                           val code: String
) : CassetteClass, CassetteContentInterface.CassetteContent {

  // Collecting the flow inside the returned lambda re-renders the player whenever a new move is
  // emitted, and the cassette's tap callback is passed straight through as the link handler.
  override fun compose(): @Composable (onTapped: (CassetteLink?) -> Unit) -> Unit = {
    CustomPlayerComposable(cassetteMove.collectAsState().value, it, code)
  }
}

/**
 * Media is read through a CacheDataSource over the process-wide SimpleCache, with plain HTTP as
 * the upstream; with FLAG_IGNORE_CACHE_ON_ERROR, a failing cache read falls back to the network
 * instead of failing playback.
 */
fun getPlayer(context: Context, mediaURL: String?, position: Long): ExoPlayer {
    return ExoPlayer.Builder(context)
        .setMediaSourceFactory(
            DefaultMediaSourceFactory(context)
                .setDataSourceFactory(
                    CacheDataSource.Factory()
                        .setCache(
                            ExoPlayerCacheManager.getInstance(context)
                        )
                        .setUpstreamDataSourceFactory(
                            DefaultHttpDataSource.Factory()
                        )
                        .setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR)
                )
        )
        .build().apply {
            setMediaItem(MediaItem.fromUri(Uri.parse(mediaURL)))
            prepare()
            // Seeking after prepare lets a restored player continue from the saved position
            // instead of restarting at zero.
            seekTo(position)
            playWhenReady = true
            // Playback starts automatically but always muted; nothing in this file ever raises the
            // volume.
            volume = 0f
        }
}

@OptIn(UnstableApi::class)
@Composable
fun CustomPlayerComposable(move: CassetteMove?, onClickLink: (link: CassetteLink) -> Unit, code: String) {
    val configuration = LocalConfiguration.current
    val screenWidth = configuration.screenWidthDp.dp
    // The video spans the screen width minus 16dp of padding on each side, so a 392dp-wide screen
    // gives 360dp.
    val width = screenWidth - 32.dp
    val context = LocalContext.current
    // These two flags are plain remember, so they reset when the screen is recreated, while
    // needDisplayButton and height are kept across recreation.
    val isReady = remember { mutableStateOf(false) }
    val isVisible = remember { mutableStateOf(false) }
    val needDisplayButton = rememberSaveable {
        mutableStateOf(false)
    }

    // The Dp is saved as its raw Float and rebuilt with .dp, because Dp itself is not saveable in
    // a Bundle.
    val height = rememberSaveable(
        stateSaver = Saver<Dp, Float>(
            {
                it.value
            },
            {
                it.dp
            })
    ) {
        // Starts at a 4:3 guess, 270dp for a 360dp width, until onVideoSizeChanged reports the
        // real size.
        mutableStateOf(width * 3 / 4)
    }
    MGReLogger.d("playerHeight:" + height)

    // With no move yet, only a white placeholder of the current height is drawn, so the layout
    // does not jump when the video arrives.
    if (move == null) {
        // 空出容器用于视频加载
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 16.dp, top = 8.dp, end = 16.dp, bottom = 8.dp)
                .height(height.value)
                .background(Color.White)
        )
        return
    }
    // Only the playback position is saved; on restore, the saver builds a new player for the same
    // URL and seeks it to that position.
    val exoPlayer: MutableState<ExoPlayer> =
        rememberSaveable(
            stateSaver = Saver<ExoPlayer, Long>(
                {
                    it.currentPosition
                },
                {
                    getPlayer(context, move.mediaUrl, it)
                }
            )
        ) {
            mutableStateOf(getPlayer(context, move.mediaUrl, 0))
        }
    // This listener converts player events into the Compose state above, which decides when the
    // cover, click handling and replay icon apply.
    exoPlayer.value.addListener(object : Player.Listener {
        override fun onPlaybackStateChanged(playbackState: Int) {
            MGReLogger.d("onPlaybackStateChanged:" + playbackState + "   : " + move.mediaUrl)
            when (playbackState) {
                Player.STATE_IDLE -> {
                    // IDLE is reached after an error or a stop, so the player is prepared again
                    // and taps are disabled until it reports READY.
                    exoPlayer.value.prepare()
                    isReady.value = false
                }

                Player.STATE_READY -> {
                    // Readiness is set 500ms after READY on the main thread, so the white cover
                    // stays up briefly while the first frame appears.
                    Handler(Looper.getMainLooper()).postDelayed({
                        isReady.value = true
                    }, 500)
                }

                Player.STATE_ENDED -> {
                    isVisible.value = true
                }
            }
        }

        override fun onVideoSizeChanged(videoSize: VideoSize) {
            super.onVideoSizeChanged(videoSize)
            val videoWidth: Int = videoSize.width
            val videoHeight: Int = videoSize.height
            MGReLogger.d(
                "VideoSize Width: $videoWidth, Height: $videoHeight" +
                        " screenWidth:" + width.toString() +
                        " =" + (width * (videoHeight.toFloat() / videoWidth)).toString()
            )
            // Height follows the video's aspect ratio: at a 360dp width, a 1920x1080 video gives
            // 360 * 1080/1920 = 202.5dp.
            height.value = width * (videoHeight.toFloat() / videoWidth)
        }
    })

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(),
        contentAlignment = Alignment.Center
    ) {
        // The update block sets the player on the inflated view on every recomposition, so a
        // player rebuilt by the saver is attached to the view again.
        AndroidViewBinding(
            factory = KatespadeBannerVideoLayoutBinding::inflate,
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp)
                .height(height.value)
                .clickable(onClick = {
                    // Clicks are only handled once the player is ready
                    val link = move.link?.value
                    if (link != null) {
                        MGReLogger.d("onClickLink:clickable:$link")
                        // Taps before readiness are logged but dropped, so the white cover cannot
                        // open a link.
                        if (isReady.value) {
                            // The event code is stored on the builder before the link callback
                            // runs.
                            CustomCassetteBuilder.eventCode = code
                            onClickLink.invoke(link)
                        }
                    }
                }),
            update = {
                bannerVideo.player = exoPlayer.value
            }
        )

        // The white box is drawn after the video view in the same Box, so it covers the video
        // until ready.
        if (!isReady.value) {
            // 空出容器用于视频加载
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp)
                    .height(height.value)
                    .background(Color.White)
            )
        }

        //播放结束后 显示展示标志
        if (isVisible.value) {
            // Tapping the replay icon hides it, rewinds to the start and plays again.
            Image(
                painter = painterResource(R.drawable.ic_play),
                contentDescription = "play",
                modifier = Modifier.clickable(onClick = {
                    isVisible.value = false
                    exoPlayer.value.seekTo(0)
                    exoPlayer.value.play()
                }),
                contentScale = ContentScale.Fit
            )
        }

    }

    val lifecycleOwner = LocalLifecycleOwner.current
    // Keyed on the lifecycle owner, so the observer is replaced if the owner changes, and the
    // player is released when this leaves composition.
    DisposableEffect(key1 = lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            MGReLogger.d("DisposableEffect:$event")
            if (event == Lifecycle.Event.ON_PAUSE) {
                exoPlayer.value.playWhenReady = false
            } else if (event == Lifecycle.Event.ON_RESUME) {
                exoPlayer.value.playWhenReady = true
                // Seeking to the current position resumes from the same spot after playWhenReady
                // is switched back on.
                exoPlayer.value.seekTo(exoPlayer.value.currentPosition)
            } else if (event == Lifecycle.Event.ON_DESTROY) {
                // Marks that playback must restart on the next ON_START, and this survives
                // recreation because needDisplayButton is saveable.
                needDisplayButton.value = true
                exoPlayer.value.release()
            } else if (event == Lifecycle.Event.ON_START) {
                // Only after a destroy, or a stop while another activity is in front, does the
                // video rewind and play from the start.
                if (needDisplayButton.value) {
                    MGReLogger.d("DisposableEffect:exoPlayer")
                    needDisplayButton.value = false
                    isVisible.value = false
                    exoPlayer.value.seekTo(0)
                    exoPlayer.value.play()
                }
            } else if (event == Lifecycle.Event.ON_STOP) {
                val act = MyApplication.instance.currentActivity
                MGReLogger.d("DisposableEffect: act=$act")
                act?.apply {
                    // Compares class names so that leaving for any activity other than
                    // MainActivity marks the video for a restart on return.
                    if (MainActivity::class.java.name != javaClass.name)
                        needDisplayButton.value = true
                }
            }
        }

        // Add the observer to the lifecycle
        lifecycleOwner.lifecycle.addObserver(observer)

        // When the effect leaves the Composition, remove the observer
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
            exoPlayer.value.release()
        }
    }
}

@Preview
@Composable
fun CustomPlayerComposable_Preview() {

    // Renders the composable with a sample move, no link and a no-op click handler.
    CustomPlayerComposable(
        CassetteMove("https://media.example/video/sample_16x9_10sec.mp4", null),
        {},
        "123"
    )
}
