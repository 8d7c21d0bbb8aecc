package jp.tallevel.app.api.repository

import com.squareup.moshi.Json
import io.reactivex.Single
import jp.tallevel.api.di.kotlin.ApiRealm
import jp.tallevel.api.di.kotlin.ApiTokenSetting
import jp.tallevel.api.repository.ApiInterface
import jp.tallevel.api.response.kotlin.ApiResponse
import retrofit2.http.GET

@ApiInterface(realm = ApiRealm.TENANT, tokenSetting = ApiTokenSetting.OPTIONAL)
interface StartupApi {
    /**
     * 起動時情報（強制アップデート）
     */
    @GET("v1/startup")
    fun get(): Single<ApiResponse<Startup>>

    data class Startup(
        @Json(name = "force_update") val forceUpdate: Boolean,
        @Json(name = "store_url") val storeUrl: String?,
    )
}
