/*
 * Shared no-argument action that does nothing when invoked.
 */
package app.print.editor

object NoOpAction : () -> Unit {
    override fun invoke() {
    }
}
