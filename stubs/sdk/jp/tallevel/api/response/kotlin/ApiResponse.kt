// Stand-in for the in-house SDK's API envelope: {"content": T}.
package jp.tallevel.api.response.kotlin

data class ApiResponse<T>(val content: T?)

data class ApiPagingResponse<T>(val content: T?)

class ApiResponsePaging
