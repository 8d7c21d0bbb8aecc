package jp.tallevel.app.cassette.example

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
import jp.tallevel.core.RetryAction
import jp.tallevel.core.ui.ApiErrorReceiver
import jp.tallevel.datamodel.InformationList
import jp.tallevel.datamodel.cassette.CassetteRelation
import kotlinx.coroutines.flow.MutableStateFlow

/**
 *
 * InformationListをApiServiceFactoryから取得して InformationCassetteを生成する
 * 返ってくるデータの型を明示的に処理できるようにジェネリクスで指定する
 */
object InformationCassetteBuilder : ApiPagingReceiver {

    /**
     * Every fetchData call adds its subscription here.
     */
    private val compositeDisposable = CompositeDisposable()

    // エラー時の表示は行わない
    override val apiErrorReceiver: ApiErrorReceiver = object : ApiErrorReceiver {
        override fun checkForceUpdate() {}

        override fun showAlert(message: String) {}

        override fun showMaintenanceAlert(message: String) {}

        override fun showRestartApplicationAlert(message: String) {}

        override fun showSnackbar(message: String, retry: RetryAction?) {}
    }
    override var paging: ApiResponsePaging? = null
    override var loading: Boolean = false

    /**
     * APIから取得したデータを保持するStateFlowを定義する
     * 初回はダミーの空データを返す。APIから取得した時点で値が入り変化する。
     *
     */
    private val informationList by lazy {
        // One flow shared by every cassette from getCassette, so each fetch updates all of them.
        // The placeholder has a current Date but no items.
        MutableStateFlow(
            InformationList(
                date = Date(),
                items = emptyList()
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

        // Returned before the request finishes. The cassette first shows the flow's current value,
        // which is the placeholder or the last result, then changes when the response arrives.
        return InformationCassette(relation = relation, dataList = informationList)
    }

    /**
     * APIを呼んで、取得できたらCassetteに保持する
     *
     */
    private fun fetchData() {
        // ApiServiceFactoryからApiを呼ぶ
        ApiServiceFactory.createServiceFor(InformationApi::class.java).getList(mapOf("limit" to 10))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object :
                ApiResponsePagingContentObserver<InformationList, ApiPagingResponse<InformationList>>(
                    this
                ) {
                // The base class handles the subscription first, then the disposable is tracked.
                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d)
                    d.addTo(compositeDisposable)
                }

                // APIの型を指定してonRequestSuccessを実装する。型はAPIのJSONに依存する。
                override fun onRequestSuccess(content: InformationList) {
                    // InformationListを保持しているStateFlowの値を変更する
                    informationList.value = content
                }

                // The base class handles the error first. A null date marks a failed load, unlike
                // the initial placeholder, which carries a Date.
                override fun onError(e: Throwable) {
                    super.onError(e)
                    // エラー時は空のリストを設定する
                    informationList.value = InformationList(date = null, items = emptyList())
                }
            })
    }
}
