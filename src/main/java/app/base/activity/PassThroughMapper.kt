package app.base.activity

import j.c.v.d

object PassThroughMapper : d<Any, Any> {
    /**
     * Returns its argument unchanged, as the same reference, with no copy or conversion.
     */
    override fun apply(it: Any): Any = it
}
