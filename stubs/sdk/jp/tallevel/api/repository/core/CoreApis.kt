// Stand-in for the in-house SDK's own Retrofit APIs (information, stores, app configurations).
package jp.tallevel.api.repository.core

import io.reactivex.Single
import jp.tallevel.api.di.kotlin.ApiRealm
import jp.tallevel.api.di.kotlin.ApiTokenSetting
import jp.tallevel.api.repository.ApiInterface
import jp.tallevel.api.response.kotlin.ApiPagingResponse
import jp.tallevel.api.response.kotlin.ApiResponse
import jp.tallevel.datamodel.AppConfigurations
import jp.tallevel.datamodel.InformationList
import jp.tallevel.datamodel.Store
import jp.tallevel.datamodel.UnreadCount
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.QueryMap

@ApiInterface(realm = ApiRealm.CORE, tokenSetting = ApiTokenSetting.OPTIONAL)
interface InformationApi {
    @GET("v1/information")
    fun getList(@QueryMap params: Map<String, Int>): Single<ApiPagingResponse<InformationList>>

    @GET("v1/information/unread_count")
    fun getUnreadCount(@Query("last_updated_at") lastUpdatedAt: Long?): Single<ApiResponse<UnreadCount>>
}

@ApiInterface(realm = ApiRealm.CORE, tokenSetting = ApiTokenSetting.OPTIONAL)
interface StoreApi {
    @GET("v1/stores/detect")
    fun detectStore(
        @Query("latitude") latitude: Double,
        @Query("longitude") longitude: Double,
        @Query("limit") limit: Int,
    ): Single<ApiResponse<List<Store>>>
}

@ApiInterface(realm = ApiRealm.CORE, tokenSetting = ApiTokenSetting.OPTIONAL)
interface AppConfigurationsApi {
    @GET("v1/app_configurations")
    fun get(): Single<ApiResponse<AppConfigurations>>
}
