/*
 * A zero-argument action that does nothing, usable wherever a callback is required.
 */
package app.settings.dialogs

object NoOpAction : Function0<Unit> {
    override fun invoke() {}
}
