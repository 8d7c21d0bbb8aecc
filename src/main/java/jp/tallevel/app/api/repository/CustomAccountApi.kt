package jp.tallevel.app.api.repository

import io.reactivex.Single

import jp.tallevel.api.di.kotlin.ApiRealm
import jp.tallevel.api.di.kotlin.ApiTokenSetting
import jp.tallevel.api.repository.ApiInterface
import jp.tallevel.api.response.kotlin.ApiResponse
import jp.tallevel.app.manager.SynchronizeApiManager
import jp.tallevel.datamodel.Account

import retrofit2.http.GET
import retrofit2.http.Header

/**
 * The refresh-token header defaults to SynchronizeApiManager.getCcNxCookie(), read at each call, so
 * get() can be called without an argument.
 */
@ApiInterface(realm = ApiRealm.TENANT, tokenSetting = ApiTokenSetting.NECESSARY)
interface CustomAccountApi {

    /**
     * アカウント情報取得
     */
    @GET("v1/account")
    fun get(@Header("x-refresh-token") token: String? = SynchronizeApiManager.getCcNxCookie()): Single<ApiResponse<Account>>
}
