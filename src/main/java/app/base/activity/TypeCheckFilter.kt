package app.base.activity

import app.printer.PrinterColorEvent
import j.c.v.e

object TypeCheckFilter : e<Any> {
    /**
     * True for PrinterColorEvent and its subtypes; every other value is rejected.
     */
    override fun a(it: Any): Boolean = it is PrinterColorEvent
}
