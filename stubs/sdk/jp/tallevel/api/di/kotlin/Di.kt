// Stand-in for the in-house SDK's API settings enums and Rx scheduler provider.
package jp.tallevel.api.di.kotlin

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

enum class ApiRealm { CORE, TENANT }

enum class ApiTokenSetting { NECESSARY, OPTIONAL }

interface SchedulerProviderInterface {
    fun mainThread(): Scheduler
    fun io(): Scheduler
}

object SchedulerProvider : SchedulerProviderInterface {
    override fun mainThread(): Scheduler = AndroidSchedulers.mainThread()
    override fun io(): Scheduler = Schedulers.io()
}
