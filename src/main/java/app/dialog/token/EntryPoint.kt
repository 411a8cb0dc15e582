/*
 * Entry points, each with a lowercase label string.
 */
package app.dialog.token

enum class EntryPoint(label: String) {
    HOME("home"),
    URL("url"),
    SHARE("share"),
    NOTIFICATION("notification"),
    OTHER("other");

    val label: String = label
}
