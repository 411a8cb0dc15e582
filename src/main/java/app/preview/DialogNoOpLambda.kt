/*
 * A dialog callback that ignores the dialog it gets and does nothing.
 */
package app.preview

import android.app.Dialog

object DialogNoOpLambda : Function1<Dialog, Unit> {
    override fun invoke(p1: Dialog) {
        /* does nothing */
    }
}
