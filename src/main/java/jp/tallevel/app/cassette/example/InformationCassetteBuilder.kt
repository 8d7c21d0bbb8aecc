/*
 * Creates information cassettes that all share one StateFlow, and fills that flow from the paging
 * information API. getCassette starts a fetch and then returns a cassette over the shared flow, so
 * the cassette first shows the empty placeholder and updates when the response arrives. The
 * request runs on the IO scheduler and its result is delivered on the main thread. Each fetch
 * first clears the disposables of earlier requests, so only the newest request can write to the
 * flow. Errors are not shown; they set an empty list instead, which hides the carousel.
 */
package jp.tallevel.app.cassette.example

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
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import java.util.Date
import jp.tallevel.api.handler.kotlin.ApiResponsePagingContentObserver
import jp.tallevel.api.kotlin.ApiPagingReceiver
import jp.tallevel.api.repository.ApiServiceFactory
import jp.tallevel.api.repository.core.InformationApi
import jp.tallevel.api.response.kotlin.ApiPagingResponse
import jp.tallevel.api.response.kotlin.ApiResponsePaging
import jp.tallevel.app.cassette.carousel.InformationCarouselCassette
import jp.tallevel.core.RetryAction
import jp.tallevel.core.ui.ApiErrorReceiver
import jp.tallevel.datamodel.Information
import jp.tallevel.datamodel.InformationList
import jp.tallevel.datamodel.Media
import jp.tallevel.datamodel.ViewType
import jp.tallevel.datamodel.cassette.CassetteLink
import jp.tallevel.datamodel.cassette.CassetteRelation
import jp.tallevel.information.ui.list.kotlin.InformationListActivity
import kotlinx.coroutines.flow.MutableStateFlow

/**
 *
 * InformationListをApiServiceFactoryから取得して InformationCassetteを生成する
 * 返ってくるデータの型を明示的に処理できるようにジェネリクスで指定する
 */
object InformationCassetteBuilder : ApiPagingReceiver {

    /**
     * Every fetchData call clears the earlier subscriptions and adds its own here.
     */
    private val compositeDisposable = CompositeDisposable()

    // エラー時の表示は行わない
    override val apiErrorReceiver: ApiErrorReceiver = object : ApiErrorReceiver {
        // Left empty, like the other receiver methods below, so API failures produce no dialogs or
        // snackbars from this builder.
        override fun checkForceUpdate() {}

        override fun showAlert(message: String) {}

        override fun showMaintenanceAlert(message: String) {}

        override fun showRestartApplicationAlert(message: String) {}

        override fun showSnackbar(message: String, retry: RetryAction?) {}
    }
    /**
     * State required by ApiPagingReceiver; nothing in this file reads or changes it.
     */
    override var paging: ApiResponsePaging? = null
    override var loading: Boolean = false

    /**
     * APIから取得したデータを保持するStateFlowを定義する
     * 初回はダミーの空データを返す。APIから取得した時点で値が入り変化する。
     *
     */
    private val informationList by lazy {
        // The flow is created on first access and is the same instance for the life of the
        // process.
        MutableStateFlow(
            InformationList(
                lastUpdatedAt = Date(),
                information = emptyList()
            )
        )
    }

    /**
     * Cassetteを生成して返す。生成時にAPIからデータを取得する
     *
     * @param relation
     * @return InformationCassette
     */
    fun getCassette(
        relation: CassetteRelation
    ): InformationCassette {
        // APIを呼んで、取得できたらInformationListに保持する
        fetchData()

        // Every cassette receives the same flow instance, so one fetch result updates every
        // cassette built so far.
        return InformationCassette(relation = relation, dataList = informationList)
    }

    /**
     * APIを呼んで、取得できたらCassetteに保持する
     *
     */
    private fun fetchData() {
        // An earlier request would only set the same shared flow, so it is dropped.
        compositeDisposable.clear()
        // ApiServiceFactoryからApiを呼ぶ
        ApiServiceFactory.createServiceFor(InformationApi::class.java).getList(mapOf("limit" to 10))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object :
                ApiResponsePagingContentObserver<InformationList, ApiPagingResponse<InformationList>>(
                    this
                ) {
                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d)
                    // The subscription is added after the observer's own setup, so the next
                    // fetchData call can cancel it through clear().
                    d.addTo(compositeDisposable)
                }

                // APIの型を指定してonRequestSuccessを実装する。型はAPIのJSONに依存する。
                override fun onRequestSuccess(content: InformationList) {
                    // InformationListを保持しているStateFlowの値を変更する
                    informationList.value = content
                }

                // The base observer handles the error first; the flow is then set to an empty list
                // with no update time, so the composable draws nothing.
                override fun onError(e: Throwable) {
                    super.onError(e)
                    // エラー時は空のリストを設定する
                    informationList.value = InformationList(lastUpdatedAt = null, information = emptyList())
                }
            })
    }
}

/**
 * Draws the carousel with every item, followed by a centered link that opens the full information
 * list activity.
 */
@Composable
fun InformationCarouselComposable(dataList: InformationList, onClickLink: (CassetteLink) -> Unit,) {
    val context = LocalContext.current
    // An empty list returns before any layout, covering both the initial placeholder and the error
    // case.
    if (dataList.information.isEmpty()) return
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // numColumn is the whole list size, so every item goes into the carousel.
        InformationCarouselCassette(dataList, numColumn = dataList.information.size)

        // The click starts the list activity from the composition's context, using the intent that
        // InformationListActivity builds.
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
 * Renders two sample items in both light and dark mode.
 */
@Preview
@Preview(name = "Dark Mode", uiMode = UI_MODE_NIGHT_YES)
@Composable
fun InformationCarouselComposable_Preview() {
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
