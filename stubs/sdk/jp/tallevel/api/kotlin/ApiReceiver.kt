// Stand-in for the in-house SDK's API receivers (loading state, paging, error display).
package jp.tallevel.api.kotlin

import jp.tallevel.api.response.kotlin.ApiResponsePaging
import jp.tallevel.core.ui.ApiErrorReceiver

interface ApiReceiver {
    var loading: Boolean
    val apiErrorReceiver: ApiErrorReceiver? get() = null
}

interface ApiPagingReceiver : ApiReceiver {
    var paging: ApiResponsePaging?
    override val apiErrorReceiver: ApiErrorReceiver
}
