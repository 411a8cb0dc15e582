package i.d.d.j.eventlink

import io.reactivex.Observable
import io.reactivex.internal.functions.Functions
import io.reactivex.subjects.PublishSubject

object EventBus {
    /**
     * Since EventBus is an object, this one stream is shared across the whole process.
     */
    private val eventBusRx = PublishSubject.create<Any>()

    @JvmField val eventBus: EventBus = this

    fun post(event: Any) = eventBusRx.onNext(event)

    // Keeps only the events of the given type and casts them to it
    fun <T> eventsOf(eventType: Class<T>): Observable<T> {
        return eventBusRx.filter(Functions.isInstanceOf(eventType))
            .map(Functions.castFunction(eventType))
    }
}
