/*
 * Runs the wrapped lambda unchanged when used as a cancel action.
 */
package app.print.editor

class CancelAction(private val action: () -> Unit) : () -> Unit {
    override fun invoke() {
        action()
    }
}
