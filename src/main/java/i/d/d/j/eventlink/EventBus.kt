package i.d.d.j.eventlink

import j.c.l_2

object EventBus {
    /**
     * Since EventBus is an object, this one stream is shared across the whole process.
     */
    private val eventBusRx = j.c.z.b_2<Any>()

    // Keeps only the events of the given type and casts them to it
    fun <T> eventsOf(eventType: Class<T>): l_2<T> {
        return eventBusRx.f(j.c.w.b.a.c(eventType))
            .g(j.c.w.b.a.b_2(eventType))
    }
}
