/*
 * Identity RxJava Function that returns each item unchanged.
 */
package app.base.activity

import io.reactivex.functions.Function

object PassThroughMapperR : Function<Any, Any> {
    override fun apply(it: Any): Any = it
}
