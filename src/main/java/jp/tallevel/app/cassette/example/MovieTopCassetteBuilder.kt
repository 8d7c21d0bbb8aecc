/*
 * Builds three movie cassettes for a top screen, each backed by its own state flow that an API
 * request fills. Each getter starts a fetch for the given code and immediately returns a
 * CustomPlayerCassette holding that flow, so the cassette first sees null and later sees the
 * movie. Requests run on the IO scheduler and deliver results on the main thread.
 */
package jp.tallevel.app.cassette.example

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers

import jp.tallevel.api.handler.kotlin.ApiResponseSingleContentSimpleObserver
import jp.tallevel.api.kotlin.ApiReceiver
import jp.tallevel.api.repository.ApiServiceFactory
import jp.tallevel.api.response.kotlin.ApiResponse
import jp.tallevel.app.api.repository.CassetteApi
import jp.tallevel.app.datamodel.CassetteMove
import jp.tallevel.cassette.core.CassetteContentInterface
import jp.tallevel.datamodel.cassette.CassetteRelation

import kotlinx.coroutines.flow.MutableStateFlow

/**
 * As a singleton, the flows outlive each call: two calls to the same getter share one flow, and
 * whichever request succeeds last sets its value.
 */
object MovieTopCassetteBuilder {
    private val compositeDisposable = CompositeDisposable()

    /**
     * Null means no movie has been received yet for this slot.
     */
    private val cassetteNewMove by lazy { MutableStateFlow<CassetteMove?>(null) }
    private val cassetteGiftMove by lazy { MutableStateFlow<CassetteMove?>(null) }
    private val cassetteCollectionMove by lazy { MutableStateFlow<CassetteMove?>(null) }

    /**
     * 新着
     */
    fun getNewCassette(code: String, relation: CassetteRelation): CassetteContentInterface {
        fetchData(cassetteNewMove, code)
        return CustomPlayerCassette(
            relation = relation,
            cassetteMove = cassetteNewMove,
            code = code
        )
    }

    /**
     * プレゼントムービー
     */
    fun getGiftCassette(code: String, relation: CassetteRelation): CassetteContentInterface {
        fetchData(cassetteGiftMove, code)
        return CustomPlayerCassette(
            relation = relation,
            cassetteMove = cassetteGiftMove,
            code = code
        )
    }

    /**
     * 着るだけでじゃなくて特集ムービー
     */
    fun getCollectionCassette(code: String, relation: CassetteRelation): CassetteContentInterface {
        fetchData(cassetteCollectionMove, code)
        return CustomPlayerCassette(
            relation = relation,
            cassetteMove = cassetteCollectionMove,
            code = code
        )
    }

    /**
     * Starts the request without waiting for it; results reach callers only through the passed
     * flow.
     */
    private fun fetchData(cassetteMove: MutableStateFlow<CassetteMove?>, code: String) {
        ApiServiceFactory.createServiceFor(CassetteApi::class.java).getVideo(code)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiResponseSingleContentSimpleObserver<CassetteMove, ApiResponse<CassetteMove>>(
                object : ApiReceiver {
                    // A receiver whose loading flag starts false and is not read here.
                    override var loading: Boolean = false
                },
            ) {

                override fun onSubscribe(disposable: Disposable) {
                    super.onSubscribe(disposable)
                    // Every request's subscription joins the one object-wide composite.
                    disposable.addTo(compositeDisposable)
                }

                override fun onRequestSuccess(content: CassetteMove) {
                    // Only this success path writes the flow.
                    cassetteMove.value = content
                }
            })
    }

}
