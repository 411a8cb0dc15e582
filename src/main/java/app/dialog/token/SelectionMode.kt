/*
 * Auto or manual selection, with each case carrying its lowercase string value.
 */
package app.dialog.token

enum class SelectionMode(val value: String) {
    AUTO("auto"),
    MANUAL("manual")
}
