// Stand-in for the in-house SDK's cassette layout store: GET v1/cassette/layouts/{id}, cached by id.
package jp.tallevel.cassette.repository

import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.ConcurrentHashMap
import jp.tallevel.api.di.kotlin.ApiRealm
import jp.tallevel.api.di.kotlin.ApiTokenSetting
import jp.tallevel.api.repository.ApiInterface
import jp.tallevel.api.repository.ApiServiceFactory
import jp.tallevel.api.response.kotlin.ApiResponse
import jp.tallevel.cassette.BaseCassetteModule
import jp.tallevel.core.MGReBaseApplication
import jp.tallevel.core.toolkit.log.MGReLogger
import retrofit2.http.GET
import retrofit2.http.Path

data class CassetteLayout(val id: Int, val cassettes: List<CassetteItem>)

/** One cassette of a layout; "custom" ones carry the code given to the app's cassette builder. */
data class CassetteItem(val type: String, val code: String?)

@ApiInterface(realm = ApiRealm.CORE, tokenSetting = ApiTokenSetting.OPTIONAL)
interface CassetteLayoutApi {
    @GET("v1/cassette/layouts/{id}")
    fun get(@Path("id") id: Int): Single<ApiResponse<CassetteLayout>>
}

object CassetteLayoutRepository {
    private val cache = ConcurrentHashMap<Int, CassetteLayout>()

    /** The layout [id], from the cache when it has it. */
    fun fetch(id: Int): Single<CassetteLayout> {
        val cached = cache[id]
        if (cached != null) return Single.just(cached)
        return ApiServiceFactory.createServiceFor(CassetteLayoutApi::class.java).get(id)
            .map { it.content ?: error("No layout $id") }
            .doOnSuccess { cache[id] = it }
    }

    /** Prefetches, in the background, the layouts of the bottom tabs that are cassette modules. */
    fun syncFetchBottomTabLayouts(force: Boolean) {
        MGReBaseApplication.getInstance().bottomNavigationModules.filterIsInstance<BaseCassetteModule>().forEach {
            fetch(it.layoutId).subscribeOn(Schedulers.io()).subscribe({}, { e -> MGReLogger.e(e) })
        }
    }
}
