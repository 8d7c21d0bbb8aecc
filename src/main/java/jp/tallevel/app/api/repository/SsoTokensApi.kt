/*
 * Retrofit interface that requests an SSO auth token from the tenant realm's v2 endpoint, passing
 * the caller's refresh token in the x-refresh-token header and emitting one KatespadeSso response.
 */
package jp.tallevel.app.api.repository

import io.reactivex.Single

import jp.tallevel.api.di.kotlin.ApiRealm
import jp.tallevel.api.di.kotlin.ApiTokenSetting
import jp.tallevel.api.repository.ApiInterface
import jp.tallevel.api.response.kotlin.ApiResponse
import jp.tallevel.app.datamodel.KatespadeSso

import retrofit2.http.GET
import retrofit2.http.Header

@ApiInterface(realm = ApiRealm.TENANT, tokenSetting = ApiTokenSetting.OPTIONAL)
interface SsoTokensApi {

    /**
     * SSO用認証トークンを取得
     */
    @GET("v2/sso_tokens")
    fun get(@Header("x-refresh-token") token: String?): Single<ApiResponse<KatespadeSso>>
}
