/*
 * Wraps any lambda as an action class, and invoking it runs that lambda.
 */
package app.topscreen.actions

internal class RunCallbackAction(private val action: () -> Unit) :
    () -> Unit {
  override fun invoke() {
    action()
  }
}
