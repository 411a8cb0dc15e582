/*
 * Provides one shared function object that does nothing when invoked.
 */
package app.qr.help

internal object NoOpAction : () -> Unit{
    override fun invoke() {
        // no-op.
    }
}
