package jp.tallevel.app.manager

import io.reactivex.Maybe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import jp.tallevel.api.repository.ApiServiceFactory
import jp.tallevel.api.repository.core.AppConfigurationsApi
import jp.tallevel.app.R
import jp.tallevel.core.toolkit.str.ResourceUtils
import jp.tallevel.datamodel.AppConfigurations

/** The app configurations from the server, fetched once and kept. */
object AppConfigurationsManager {
    private var cache: AppConfigurations? = null

    /** Whether this app offers the brand list at all (bool resource `brand_enable`). */
    val isBrandEnableByConfig: Boolean get() = ResourceUtils.getBoolean(R.bool.brand_enable)

    /** Emits the configurations on the main thread, or completes empty when they cannot be fetched. */
    fun getMaybe(): Maybe<AppConfigurations> =
        cache?.let { Maybe.just(it) }
            ?: ApiServiceFactory.createServiceFor(AppConfigurationsApi::class.java).get()
                .flatMapMaybe { response -> response.content?.let { Maybe.just(it) } ?: Maybe.empty() }
                .doOnSuccess { cache = it }
                .onErrorComplete()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
}
