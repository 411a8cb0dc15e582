/*
 * Two film styles, each exposing a lowercase label string.
 */
package app.dialog.token

enum class FilmStyle(label: String) {
    NATURAL("natural"),
    RICH("rich");

    val label: String = label
}
