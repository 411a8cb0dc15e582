package app.base.activity

import app.printer.MapInitFailedEvent
import j.c.v.e

object ExpectedTypeFilter : e<Any> {
    /**
     * True for MapInitFailedEvent and its subtypes; every other value is rejected.
     */
    override fun a(it: Any): Boolean = it is MapInitFailedEvent
}
