// Stand-in for the in-house SDK's API envelope: {"content": T} and {"content": T, "paging": {...}}.
package jp.tallevel.api.response.kotlin

data class ApiResponse<T>(val content: T?)

data class ApiPagingResponse<T>(val content: T?, val paging: ApiResponsePaging?)

data class ApiResponsePaging(val offset: Int, val limit: Int, val total: Int)
