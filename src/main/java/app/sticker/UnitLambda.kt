/*
 * A shared no-argument function object whose invocation does nothing.
 */
package app.sticker

object UnitLambda : () -> Unit {
    override fun invoke() {
    }
}
