/*
 * A shared callback that does nothing, for callers that require an action.
 */
package app.sticker

object NoOpAction : () -> Unit {

    override fun invoke() {
    }
}
