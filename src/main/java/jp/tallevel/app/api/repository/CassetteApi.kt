/*
 * Retrofit interface that fetches a cassette video by code from the tenant realm, wrapped as an
 * RxJava Single of ApiResponse of CassetteMove.
 */
package jp.tallevel.app.api.repository

import io.reactivex.Single

import jp.tallevel.api.di.kotlin.ApiRealm
import jp.tallevel.api.di.kotlin.ApiTokenSetting
import jp.tallevel.api.repository.ApiInterface
import jp.tallevel.api.response.kotlin.ApiResponse
import jp.tallevel.app.datamodel.CassetteMove

import retrofit2.http.GET
import retrofit2.http.Query

@ApiInterface(realm = ApiRealm.TENANT, tokenSetting = ApiTokenSetting.OPTIONAL)
interface CassetteApi {

    /**
     * Sends code as the code query parameter on a GET.
     */
    @GET("v1/cassette/video")
    fun getVideo(@Query("code") code: String): Single<ApiResponse<CassetteMove>>
}
