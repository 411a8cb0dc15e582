package app.eventbus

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
    }
}
