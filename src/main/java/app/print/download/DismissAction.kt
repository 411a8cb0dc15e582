/*
 * Ignores the given PrintHistory item and just runs onDone.
 */
package app.print.download

import app.print.history.PrintHistory

class DismissAction(private val onDone: () -> Unit) : (PrintHistory) -> Unit {
    override fun invoke(item: PrintHistory) {
        onDone()
    }
}
