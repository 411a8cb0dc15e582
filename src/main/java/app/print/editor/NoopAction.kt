/*
 * A shared do-nothing no-argument function, used where a completion callback is required.
 */
package app.print.editor

object NoopAction : () -> Unit {

    override fun invoke() {
    }
}
