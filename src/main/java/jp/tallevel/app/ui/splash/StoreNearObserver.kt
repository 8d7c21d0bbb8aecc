package jp.tallevel.app.ui.splash

import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable
import jp.tallevel.api.response.kotlin.ApiResponse
import jp.tallevel.core.toolkit.log.MGReLogger
import jp.tallevel.datamodel.Store

/** Receives the nearest-store lookup for [presenter]; the presenter starts no new lookup while one runs. */
class StoreNearObserver(private val presenter: SplashPresenter) : SingleObserver<ApiResponse<List<Store>>> {
    override fun onSubscribe(d: Disposable) {
        presenter.loading = true
    }

    override fun onSuccess(response: ApiResponse<List<Store>>) {
        presenter.loading = false
        MGReLogger.d("nearest store: ${response.content?.firstOrNull()}")
    }

    override fun onError(e: Throwable) {
        presenter.loading = false
        MGReLogger.w("store detection failed: $e")
    }
}
