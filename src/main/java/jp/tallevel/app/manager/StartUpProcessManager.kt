package jp.tallevel.app.manager

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import jp.tallevel.api.repository.ApiServiceFactory
import jp.tallevel.app.api.repository.StartupApi
import jp.tallevel.core.toolkit.log.MGReLogger

/** The first request of a launch: asks the server for start-up information, then lets the launch go on. */
class StartUpProcessManager {
    interface StartUpProcessListener {
        fun onComplete()
    }

    fun start(listener: StartUpProcessListener) {
        ApiServiceFactory.createServiceFor(StartupApi::class.java).get()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                MGReLogger.d("startup: ${it.content}")
                listener.onComplete()
            }, {
                // Start-up information is optional: a failure does not stop the launch.
                MGReLogger.w("startup failed: $it")
                listener.onComplete()
            })
    }
}
