/*
 * A do-nothing dialog callback, for places that require one when no action is wanted.
 */
package app.print.editor

import android.app.Dialog

object DialogNoopHandler : (Dialog) -> Unit {

    override fun invoke(dialog: Dialog) {
    }
}
