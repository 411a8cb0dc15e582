/*
 * Function object that forwards each invocation to the wrapped callback.
 */
package app.settings.dialogs

class UnitCallbackInvoker(private val callback: () -> Unit) : () -> Unit {
    override fun invoke() {
        callback()
    }
}
