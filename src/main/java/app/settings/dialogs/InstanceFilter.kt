package app.settings.dialogs

import j.c.v.e

object InstanceFilter : e<Any?> {
    /**
     * True only for FwUpdateCompleteEvent instances; null and all other types give false.
     */
    override fun a(t: Any?): Boolean = t is FwUpdateCompleteEvent
}
