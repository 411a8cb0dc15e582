/*
 * Wraps a no-argument callback as a function object that simply calls it.
 */
package app.settings.dialogs

class CallbackInvoker(private val callback: () -> Unit) : () -> Unit {
    override fun invoke() {
        callback()
    }
}
