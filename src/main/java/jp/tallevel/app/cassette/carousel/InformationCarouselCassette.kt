/*
 * Draws a horizontally scrolling row of information items whose fling snaps to item boundaries,
 * and opens an item when it is tapped. Each item reports its measured pixel width into a shared
 * list. offsetPx turns those widths into scroll positions, and nearestIndex maps a scroll position
 * back to an item. The custom fling uses both to pick a target, glide toward it with a decaying
 * per-step scroll, then animate an exact snap through scrollToIndex. CarouselItem renders one tile
 * and hands clicks to moveToWebView, which logs an analytics event and routes by the item's view
 * type.
 */
package jp.tallevel.app.cassette.carousel

import android.content.Context
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.FlingBehavior
import androidx.compose.foundation.gestures.ScrollScope
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import jp.co.lanches.engagementanalytics.Event
import jp.tallevel.app.MyApplication
import jp.tallevel.app.ui.MainActivity
import jp.tallevel.core.MGReBaseApplication
import jp.tallevel.core.ui.basic.MGReDefaultRoundedCornerShape
import jp.tallevel.core.ui.basic.MGReUriImage
import jp.tallevel.datamodel.Information
import jp.tallevel.datamodel.InformationList
import jp.tallevel.datamodel.ViewType
import jp.tallevel.datamodel.cassette.ImageShape
import jp.tallevel.information.ui.detail.kotlin.InformationDetailActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.Date
import kotlin.math.abs
import kotlin.math.ln
import kotlin.math.pow

/**
 * Item width comes from the available width minus a fixed number of spacings, divided by
 * displayCount. numColumn does not change the layout; it only changes fling damping and the snap
 * offsets.
 */
@Composable
fun InformationCarouselCassette(
    dataList: InformationList,
    imageShape: ImageShape = ImageShape.SQUARE,
    minAspect: Float = Float.MAX_VALUE,
    numColumn: Int,
    itemSpacingDp: Dp = 8.dp, // 項目間のスペース
    displayCount: Int = 3, // 表示する項目数
) {
    // 自動スクロールの設定
    val isAutoScroll = false

    // Only updateScrollTimer writes this value, and only while isAutoScroll is true.
    val timeMillisToScroll = remember {
        mutableStateOf(Long.MAX_VALUE)
    }

    // スクロール状態
    val itemWidths = remember { mutableStateListOf<Int>() }
    // Index of the item the carousel last snapped to. rememberSaveable keeps it across recreation,
    // and the fling compares it with its target to decide single-item steps.
    val currentIndex = rememberSaveable { mutableStateOf(0) }
    // The snap animation runs in this scope, separately from the fling coroutine that starts it.
    val coroutineScope = rememberCoroutineScope()
    val scrollState = rememberScrollState()
    val scrollItems = dataList.information

    val density = LocalDensity.current
    // Example: with maxWidth 1080px, spacing 8dp at density 3 (24px) and displayCount 3, slot is
    // 6, so itemWidth = (1080 - 144) / 3 = 312px, which is 104dp. displayCount 1 or 2 also
    // reserves 6 spacings.
    BoxWithConstraints {
        // Composable全体の幅
        val screenWidth = constraints.maxWidth

        // 現在display倍数で割るので、表示件数+余白領域分の項目数を余分に確保する
        // 表示件数が1と2のときは6列分を確保する
        val slot = if (displayCount == 1 || displayCount == 2) 6 else (displayCount + 3)

        // 項目の幅のサイズ
        val itemWidth = with(density) {
            ((screenWidth - itemSpacingDp.toPx() * slot) / displayCount).toDp()
        }

        // CarouselとしてFling時のスクロール動作
        val flingBehavior = object : FlingBehavior {
            // Replaces the default decay. It predicts where the fling would stop, picks the item
            // nearest that point, scrolls toward it in 8 ms steps that shrink by 2% each, then
            // snaps exactly. Returning 0f reports that all velocity was consumed.
            override suspend fun ScrollScope.performFling(initialVelocity: Float): Float {
                // 自動スクロールを停止
                updateScrollTimer(isAutoScroll, timeMillisToScroll, false)

                // 減速処理
                val initialSpeed = initialVelocity / (6 - numColumn).coerceAtLeast(1)
                // initialSpeed divides the velocity by 6 - numColumn, but never by less than 1, so
                // numColumn 1 damps by 5 and numColumn 5 or more not at all. decelerationRate is
                // the step count n at which |initialSpeed|, shrinking by 0.98 per step, falls to
                // this 5f floor.
                val min = 5f
                // Example: |initialSpeed| 100 gives n = ln(5/100) / ln(0.98) ≈ 148.3, truncated to
                // 148. Speeds of 5 or less give 0.
                val decelerationRate =
                    if (abs(initialSpeed) <= min) {
                        0
                    } else {
                        ((ln(min.toDouble() / abs(initialSpeed))) / ln(0.98f.toDouble())).toInt()
                    }
                // Approximately 1 - 0.98, the denominator of the geometric sum (1 - 0.98^n) / (1 -
                // 0.98).
                val coefficient = 0.01999998f
                // Predicted travel: the geometric sum of the decaying speed over n steps, minus
                // the first term. Each term is divided by 500/60, the same scaling the loop below
                // applies before scrollBy.
                val decelerationDistance =
                    ((1 - 0.98f.pow(decelerationRate)) / coefficient - 1) * initialSpeed / (500f / 60)
                // Item whose resting offset is nearest the scroll position the fling is predicted
                // to reach.
                val targetIndex =
                    nearestIndex(
                        itemWidths,
                        density,
                        itemSpacingDp,
                        numColumn,
                        scrollState.value + decelerationDistance.toInt()
                    )
                // 前のIndexと目的のIndexが同じで、加速が十分な場合は隣に移動（一項目分）
                val indexOffset = offsetPx(
                    itemWidths,
                    density,
                    itemSpacingDp,
                    numColumn,
                    if (currentIndex.value == targetIndex && !(abs(initialSpeed) < 100f)) {
                        // The step needs |initialSpeed| of at least 100 after damping. The result
                        // is clamped to index 0 and to the last measured index.
                        if (initialSpeed > 0) {
                            (currentIndex.value + 1).coerceAtMost(itemWidths.size - 1)
                        } else {
                            (currentIndex.value - 1).coerceAtLeast(0)
                        }
                    } else {
                        targetIndex
                    }
                ) - scrollState.value

                // 等比例の方程式を用いて、
                // 初期値が指定値になるようスクロール量を小分けにさせる
                var velocity: Float = when (decelerationRate < 1) {
                    // When n is below 1, no glide happens and control goes straight to the snap
                    // below.
                    true -> 0f
                    // The starting speed is chosen so the per-step scrolls, v·0.98^k / (500/60),
                    // summed over the first n steps, come to indexOffset. The loop itself ends
                    // when the speed reaches the 5f floor.
                    false -> indexOffset * coefficient / (1 - 0.98f.pow(decelerationRate)) * (500f / 60)
                }
                while (abs(velocity) > min) {
                    // 500L / 60 is integer division, so each step waits 8 ms, while the scroll
                    // amount is divided by the unrounded 8.33.
                    delay(500L / 60)
                    scrollBy(velocity / (500f / 60))
                    velocity *= 0.98f
                }

                // スクロール位置に最も近いIndexへ移動
                val nearestIndex =
                    nearestIndex(
                        itemWidths,
                        density,
                        itemSpacingDp,
                        numColumn,
                        scrollState.value
                    )
                // The snap uses the position the glide actually reached. This can differ from the
                // target when scrollBy is limited at either end of the row.
                currentIndex.value = nearestIndex

                // The animation is launched in the remembered scope, so this call returns before
                // the snap finishes.
                scrollToIndex(
                    coroutineScope,
                    scrollState,
                    itemWidths,
                    density,
                    itemSpacingDp,
                    numColumn,
                    nearestIndex
                )

                // 自動スクロールを再開
                updateScrollTimer(isAutoScroll, timeMillisToScroll, true)
                return 0f
            }
        }


        // The leading Spacer plus spacedBy put two spacings before the first item. As a result,
        // offsetPx(i) is the scroll that shows item i where item 0 sits at rest, before the
        // numColumn adjustment.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 16.dp, bottom = 4.dp)
                .horizontalScroll(scrollState, flingBehavior = flingBehavior),
            horizontalArrangement = Arrangement.spacedBy(itemSpacingDp),
            verticalAlignment = Alignment.Top,
        ) {
            // 左余白
            Spacer(modifier = Modifier.width(itemSpacingDp))

            repeat(scrollItems.size) { index ->
                val information = scrollItems[index]
                // Items with no media, or whose first media has no thumbnail, get Uri.EMPTY.
                val image =
                    information.media.firstOrNull()?.thumbnail ?: Uri.EMPTY
                val title = information.title
                CarouselItem(
                    modifier = Modifier
                        // displayCount分の項目数を表示
                        .width(itemWidth)
                        // 表示している項目の幅を取得
                        .onGloballyPositioned {
                            // Records the measured pixel width for this index, overwriting the
                            // slot if it exists and appending otherwise. offsetPx and nearestIndex
                            // read only this list, so they do not consider items that have not
                            // been measured yet.
                            if (itemWidths.size > index) {
                                itemWidths[index] = it.size.width
                            } else {
                                itemWidths.add(it.size.width)
                            }
                        },
                    image = image,
                    imageShape = imageShape,
                    minAspect = minAspect,
                    aspectRatio = 1f,
                    title = title,
                    information = information,
                    eventLabel = information.title,
                    eventValue = information.id.toString()
                )
            }

            // 右余白
            Spacer(modifier = Modifier.width(itemSpacingDp))
        }
    }
}

/**
 * Pauses or resumes the auto-scroll time. It returns at once when isAutoScroll is false, and
 * pausing pushes the time to Long.MAX_VALUE.
 */
private fun updateScrollTimer(
    isAutoScroll: Boolean,
    timeMillisToScroll: MutableState<Long>,
    isResume: Boolean
) {
    if (!isAutoScroll) {
        return
    }
    when (isResume) {
        true -> {
        }

        false -> timeMillisToScroll.value = Long.MAX_VALUE
    }
}


/**
 * Gives the scroll position in pixels that brings the item at index to its resting place: the
 * measured widths of earlier items plus one spacing per earlier item. Example with widths 300,
 * 300, 300 and 24px spacing: index 2 gives 648, minus 24 when numColumn is 1 or minus 12 when
 * numColumn is 2.
 */
private fun offsetPx(
    itemWidths: SnapshotStateList<Int>,
    density: Density,
    itemSpacingDp: Dp,
    numColumn: Int,
    index: Int,
): Float {
    // Negative indexes clamp to 0, and indexes past the end clamp to the last item. With an empty
    // list, a positive index is kept, and the result is just index spacings.
    val validIndex =
        if (index < 0) {
            0
        } else if (index >= itemWidths.size && itemWidths.size > 0) {
            itemWidths.size - 1
        } else {
            index
        }
    var offset =
        itemWidths.take(validIndex).sum() + with(density) { itemSpacingDp.toPx() } * validIndex

    // Index 0 is never adjusted, so its offset stays 0 for every numColumn.
    when (numColumn) {
        1 -> {
            if (validIndex > 0) {
                offset -= with(density) { itemSpacingDp.toPx() }
            }
        }

        2 -> {
            if (validIndex > 0) {
                offset -= with(density) { itemSpacingDp.toPx() } / 2
            }
        }

        else -> {}
    }
    return offset
}

/**
 * Animates the scroll to offsetPx(idx), truncated to whole pixels. It returns immediately because
 * the work is launched in coroutineScope.
 */
private fun scrollToIndex(
    coroutineScope: CoroutineScope,
    scrollState: ScrollState,
    itemWidths: SnapshotStateList<Int>,
    density: Density,
    itemSpacingDp: Dp,
    numColumn: Int,
    idx: Int,
) {
    // 指定したIndexの要素のX座標を取得して移動
    coroutineScope.launch {
        scrollState.animateScrollTo(
            offsetPx(
                itemWidths,
                density,
                itemSpacingDp,
                numColumn,
                idx
            ).toInt()
        )
    }
}

/**
 * Maps a scroll position to the item whose resting offset is closest, by walking the offsets from
 * the left until one passes targetOffset.
 */
private fun nearestIndex(
    itemWidths: SnapshotStateList<Int>,
    density: Density,
    itemSpacingDp: Dp,
    numColumn: Int,
    targetOffset: Int,
): Int {
    for (index in itemWidths.indices) {
        val offset = offsetPx(itemWidths, density, itemSpacingDp, numColumn, index)
        if (offset > targetOffset) {
            // difference is measured from offset minus this item's width. For equal widths, that
            // is the previous item's offset plus one spacing. Ties go to the previous index.
            // Example with widths 300 and 24px spacing: target 200 first passes at index 1 (offset
            // 324); difference 176 exceeds threshold 124, so 1 is returned. Target 100 gives 76
            // against 224 and returns 0.
            val difference = abs(offset - itemWidths[index] - targetOffset)
            // 最も近い位置に移動
            val threshold = abs(offset - targetOffset)
            return if (difference <= threshold) {
                index - 1
            } else {
                index
            }
        }
    }
    // Reached when no offset passes targetOffset, so the last item is chosen. With no measured
    // widths this returns -1, as can a negative target at index 0; offsetPx later clamps such a
    // value to 0.
    return itemWidths.size - 1
}

// 1:1が正方形 1:1.6が少し縦長
@Composable
fun CarouselItem(
    modifier: Modifier = Modifier,
    image: Uri,
    imageShape: ImageShape,
    minAspect: Float,
    aspectRatio: Float,
    title: String?,
    information: Information,
    eventLabel: String? = null,
    eventValue: String? = null,
) {
    val context = LocalContext.current

    // The whole tile, image and title together, is one click target that opens the item through
    // moveToWebView with the analytics label and value.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(Color.White)
            .clickable {
                // お知らせを開く
                moveToWebView(context, information, eventLabel, eventValue)
            },

        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // 画像の表示
        Box(
            // 背景としてかならずWHITEをいれるのは、画像表示で画像のAspectRatioが強制して固定するとき、画像サイズの記載アスペクトと実際のアスペクトが異なる場合に
            // ロード完了時に表示される。これを防ぐためにいったんWHITEをつけた一番した背景で対応しています
            modifier = Modifier
                .fillMaxWidth()
                .then(
                    when (imageShape) {
                        ImageShape.ROUND_CORNER -> {
                            Modifier.clip(MGReDefaultRoundedCornerShape)
                        }

                        else -> {
                            Modifier
                        }
                    }
                )
                .then(
                    if (imageShape == ImageShape.CIRCLE) {
                        Modifier
                    } else if (minAspect != aspectRatio) {
                        // With the carousel's aspectRatio of 1 and the default minAspect of
                        // Float.MAX_VALUE, this white background applies to every shape except
                        // CIRCLE.
                        Modifier.background(Color.White)
                    } else {
                        Modifier
                    }
                )
            ,
            contentAlignment = Alignment.Center
        ) {
            MGReUriImage(
                modifier = when (imageShape) {
                    ImageShape.ROUND_CORNER -> {
                        Modifier
                            .fillMaxWidth()
                            .aspectRatio(aspectRatio)
                    }

                    // CIRCLE ignores aspectRatio: the image is always square and clipped to a
                    // circle. The other shapes fill the width at the given aspectRatio, and only
                    // ROUND_CORNER also clips the outer Box.
                    ImageShape.CIRCLE -> {
                        Modifier
                            .fillMaxSize()
                            .aspectRatio(1f)
                            .clip(CircleShape)
                    }
                    else -> {
                        Modifier
                            .fillMaxWidth()
                            .aspectRatio(aspectRatio)
                    }
                },
                contentScale = ContentScale.Crop,
                alignment = Alignment.Center,
                data = image,
            )
        }

        Spacer(modifier = Modifier.height(8.dp))
        // A null title drops both the text and its 4dp spacer. A blank title drops only the text.
        title?.let {
            if (it.isNotBlank()) {
                Text(
                    text = it,
                    color = Color.Black,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold,
                    lineHeight = 21.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2
                )
            }
            Spacer(modifier = Modifier.height(4.dp))
        }
    }
}

/**
 * Logs the detail_view event before branching, whatever the view type, then opens the item
 * according to its viewType.
 */
fun moveToWebView(
    context: Context,
    information: Information,
    eventLabel: String? = null,
    eventValue: String? = null,
) {
    // ログ
    val event =
        Event(
            "ks_information",
            "detail_view",
            eventLabel,
            eventValue
        )
    MGReBaseApplication.getGAManagerInterface().trackingEvent(event)

    when (information.viewType) {
        // ネイティブ画面
        ViewType.NATIVE -> {
            // Starts the detail screen from the context taken from the composition.
            context.startActivity(
                InformationDetailActivity.createIntent(
                    information
                )
            )
        }

        ViewType.WEBVIEW, ViewType.URL_SCHEME -> {
            // A null url does nothing. Otherwise the url goes to callDeepLink only when the
            // application's current activity is a MainActivity, and is dropped in any other case.
            information.url?.also {
                val activity = MyApplication.instance.currentActivity
                if (activity is MainActivity) {
                    activity.callDeepLink(it)
                }
            }
        }

        // それ以外
        ViewType.NONE, ViewType.UNKNOWN, ViewType.MEDIA_VIEWER -> {
        }
    }
}

/**
 * Renders a CIRCLE tile with both aspect values at 0. The Box therefore gets no background, and
 * the image relies on the circle branch's fixed 1:1 ratio.
 */
@Composable
fun CarouselItem_Preview() {
    val imageUri = Uri.parse("https://picsum.photos/200/300")
    CarouselItem(
        image = imageUri,
        imageShape = ImageShape.CIRCLE,
        minAspect = 0f,
        aspectRatio = 0f,
        title = "info.title",
        information = Information(
            123,
            "お知らせタイトル",
            null,
            null,
            ViewType.NATIVE,
            null,
            null,
            Date(0),
            listOf(),
        ),
        eventLabel = "info.title",
        eventValue = "123"
    )
}
