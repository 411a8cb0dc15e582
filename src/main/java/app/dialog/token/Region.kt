/*
 * Two regions, each exposing a lowercase label string.
 */
package app.dialog.token

enum class Region(label: String) {
    WW("ww"),
    CHINA("china");

    val label: String = label
}
