// Stand-in for the in-house SDK's response observers: unwrap the envelope, map errors to MGReError, track loading.
package jp.tallevel.api.handler.kotlin

import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable
import jp.tallevel.api.kotlin.ApiPagingReceiver
import jp.tallevel.api.kotlin.ApiReceiver
import jp.tallevel.api.response.kotlin.ApiPagingResponse
import jp.tallevel.api.response.kotlin.ApiResponse
import jp.tallevel.core.error.MGReError
import jp.tallevel.core.error.api.MGReAPIError
import jp.tallevel.core.error.api.MGReAPIErrorID
import org.json.JSONObject
import retrofit2.HttpException

interface ApiResponseObserver<T, R> {
    fun onRequestSuccess(content: T)
    fun onRequestError(error: MGReError)
    fun onRequestComplete()
}

// Error body {"error": {"code": n, "message": "..."}} gives an MGReAPIError; anything else a plain MGReError.
fun Throwable.toMGReError(): MGReError = (this as? HttpException)?.response()?.errorBody()?.string()?.let { body ->
    runCatching { JSONObject(body).getJSONObject("error").let { MGReAPIError(MGReAPIErrorID(it.getInt("code")), it.optString("message", null)) } }.getOrNull()
} ?: MGReError(null, message)

abstract class ApiResponseBaseObserver<T, R : Any>(private val receiver: ApiReceiver) : SingleObserver<R>, ApiResponseObserver<T, R> {
    protected abstract fun unwrap(response: R): T?

    override fun onSubscribe(d: Disposable) {
        receiver.loading = true
    }

    override fun onSuccess(response: R) {
        receiver.loading = false
        val content = unwrap(response)
        if (content != null) onRequestSuccess(content) else onRequestError(MGReError(null, "No content"))
        onRequestComplete()
    }

    override fun onError(e: Throwable) {
        receiver.loading = false
        onRequestError(e.toMGReError())
        onRequestComplete()
    }

    override fun onRequestError(error: MGReError) {
        error.message?.let { receiver.apiErrorReceiver?.showAlert(it) }
    }

    override fun onRequestComplete() {}
}

abstract class ApiResponseSingleContentSimpleObserver<T, R : ApiResponse<T>>(receiver: ApiReceiver) : ApiResponseBaseObserver<T, R>(receiver) {
    override fun unwrap(response: R): T? = response.content
}

abstract class ApiResponsePagingContentObserver<T, R : ApiPagingResponse<T>>(receiver: ApiPagingReceiver) : ApiResponseBaseObserver<T, R>(receiver) {
    override fun unwrap(response: R): T? = response.content
}
