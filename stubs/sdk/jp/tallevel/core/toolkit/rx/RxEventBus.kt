// Stand-in for the in-house SDK's event bus over an Rx subject.
package jp.tallevel.core.toolkit.rx

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.subjects.PublishSubject

object RxEventBus {
    private val subject = PublishSubject.create<Any>().toSerialized()

    fun post(event: Any) = subject.onNext(event)

    fun <T> toFlowable(type: Class<T>): Flowable<T> = subject.ofType(type).toFlowable(BackpressureStrategy.BUFFER)
}
