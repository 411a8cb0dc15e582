package app.settings.dialogs

import j.c.v.d

object IdentityMapper : d<Any?, Any?> {
    /**
     * Returns its input unchanged, including null, with no copying.
     */
    override fun apply(t: Any?): Any? = t
}
