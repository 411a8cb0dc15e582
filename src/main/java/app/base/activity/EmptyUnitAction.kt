/*
 * Singleton no-op callback for places that need a () -> Unit.
 */
package app.base.activity

object EmptyUnitAction : () -> Unit {
    override fun invoke() = Unit
}
