/*
 * On and off states, exposed through label from the constructor string.
 */
package app.dialog.token

enum class SwitchState(state: String) {
    ON("on"),
    OFF("off");

    val label: String = state
}
