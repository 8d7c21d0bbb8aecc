// Stand-in for the in-house SDK's account service contract (the tenant app implements it).
package jp.tallevel.api.repository.tenant

import io.reactivex.Single
import jp.tallevel.api.response.kotlin.ApiResponse
import jp.tallevel.datamodel.Account

interface AccountApiInterface {
    fun get(): Single<ApiResponse<Account>>
}
