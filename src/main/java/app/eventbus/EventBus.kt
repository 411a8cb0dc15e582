package app.eventbus

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * One bus lives in the companion, so every poster shares it.
 */
class EventBus {
    companion object {
        // The eventBus instance
        @JvmField
        val bus: PublishSubject<Any> = PublishSubject.create<Any>()

        // Broadcasts an event to all subscribers
        fun post(event: Any) {
            bus.onNext(event)
        }

        // The events of one type, cast to it
        inline fun <reified T> subscribe(): Observable<T> = bus.ofType(T::class.java)
    }
}
