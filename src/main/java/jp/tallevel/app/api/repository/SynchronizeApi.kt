/*
 * Retrofit interface for two tenant-realm POST calls: a synchronize call that forwards a refresh
 * token in the x-refresh-token header and yields KatespadeSynchronize, and an access-token
 * reacquisition call that posts LoginApi.LoginParameters as a JSON body.
 */
package jp.tallevel.app.api.repository

import io.reactivex.Single

import jp.tallevel.api.di.kotlin.ApiRealm
import jp.tallevel.api.di.kotlin.ApiTokenSetting
import jp.tallevel.api.repository.ApiInterface
import jp.tallevel.api.response.kotlin.ApiResponse
import jp.tallevel.app.datamodel.KatespadeSynchronize
import jp.tallevel.app.datamodel.OriginalResponse

import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST

/**
 * Both calls share the NECESSARY token setting declared here.
 */
@ApiInterface(realm = ApiRealm.TENANT, tokenSetting = ApiTokenSetting.NECESSARY)
interface SynchronizeApi {

    /**
     * 同期処理
     */
    @POST("v1/synchronize")
    fun synchronize(@Header("x-refresh-token") token: String?): Single<ApiResponse<KatespadeSynchronize>>

    /**
     * アクセストークンの再取得
     */
    @Headers("Accept: application/json", "Content-type: application/json")
    @POST("v1/reacquisition_token")
    fun reacquisitionToken(@Body parameters: LoginApi.LoginParameters): Single<ApiResponse<OriginalResponse>>
}
