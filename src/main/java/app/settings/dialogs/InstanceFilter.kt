/*
 * Rx predicate that passes only FwUpdateCompleteEvent instances.
 */
package app.settings.dialogs

import io.reactivex.functions.Predicate

object InstanceFilter : Predicate<Any?> {
    override fun test(t: Any): Boolean = t is FwUpdateCompleteEvent
}
