package app.eventbus

import j.c.z.b_2

/**
 * One bus lives in the companion, so every poster shares it.
 */
class EventBus {
    companion object {
        // The eventBus instance
        @JvmField
        val bus: b_2<Any> = b_2<Any>()

        // Broadcasts an event to all subscribers
        fun post(event: Any) {
            bus.e(event)
        }
    }
}
