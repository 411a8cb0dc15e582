/*
 * Rx mapping function that returns each item unchanged.
 */
package app.settings.dialogs

import io.reactivex.functions.Function

object IdentityMapper : Function<Any?, Any?> {
    override fun apply(t: Any): Any? = t
}
