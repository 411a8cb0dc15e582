/*
 * Disconnect causes, whose value logBtDisconnect sends as the cause parameter.
 */
package app.dialog.token

enum class DisconnectReason(val value: String) {
    APP_DISCONNECT("app_disconnect"),
    CONNECTION_LOST("connection_lost")
}
