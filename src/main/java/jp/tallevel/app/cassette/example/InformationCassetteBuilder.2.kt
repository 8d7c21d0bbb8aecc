package jp.tallevel.app.cassette.example

import android.content.Context
import android.content.res.Configuration.UI_MODE_NIGHT_YES

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import java.util.Date

import jp.tallevel.app.cassette.carousel.InformationCarouselCassette
import jp.tallevel.datamodel.Information
import jp.tallevel.datamodel.InformationList
import jp.tallevel.datamodel.Media
import jp.tallevel.datamodel.ViewType
import jp.tallevel.datamodel.cassette.CassetteLink
import jp.tallevel.information.ui.list.kotlin.InformationListActivity

@Composable
fun InformationCarouselComposable(dataList: InformationList, onClickLink: (CassetteLink) -> Unit,) {
    // Without a Context the "more" link cannot start an activity, so nothing is drawn at all.
    val context = LocalContext.current as? Context ?: return
    // An empty list draws nothing, not even the "more" link.
    if (dataList.information.isEmpty()) return
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // itemCount is the whole list size, so every item goes into the carousel.
        InformationCarouselCassette(dataList, itemCount = dataList.information.size)

        // Tapping this centred label always opens the full information list screen.
        Text(
            text = "もっと見る >",
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 12.dp, top = 0.dp, end = 12.dp, bottom = 12.dp)
                .clickable { context.startActivity(InformationListActivity.createIntent()) },
            color = Color.Black,
            fontSize = 12.sp,
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis)
    }
}


/**
 * Rendered twice, in the default and the night UI mode.
 */
@Preview
@Preview(name = "Dark Mode", uiMode = UI_MODE_NIGHT_YES)
@Composable
fun InformationCarouselComposable_Preview() {
    // Two items are given because an empty list would draw nothing; both share id 1 and the click
    // handler does nothing.
    InformationCarouselComposable(
        InformationList(
            Date(),
            listOf(
                Information(
                    1L,
                    "title",
                    null,
                    "description",
                    ViewType.NONE,
                    null,
                    null,
                    Date(),
                    emptyList<Media>()
                ),
                Information(
                    1L,
                    "title",
                    null,
                    "description",
                    ViewType.NONE,
                    null,
                    null,
                    Date(),
                    emptyList<Media>()
                )
            )
        )
    ) {}
}
