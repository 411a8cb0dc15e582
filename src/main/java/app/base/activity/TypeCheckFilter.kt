/*
 * RxJava predicate that passes only PrinterColorEvent instances.
 */
package app.base.activity

import app.printer.PrinterColorEvent
import io.reactivex.functions.Predicate

object TypeCheckFilter : Predicate<Any> {
    override fun test(it: Any): Boolean = it is PrinterColorEvent
}
