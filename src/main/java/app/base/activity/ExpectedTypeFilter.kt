/*
 * RxJava predicate that passes only events of the type imported as MapInitFailedEvent.
 */
package app.base.activity

import app.printer.BaiduMapInitEvent as MapInitFailedEvent
import io.reactivex.functions.Predicate

object ExpectedTypeFilter : Predicate<Any> {
    override fun test(it: Any): Boolean = it is MapInitFailedEvent
}
