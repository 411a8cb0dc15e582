/*
 * Screen identifiers. category is a plain constructor parameter rather than a property, so its
 * string cannot be read from the constants.
 */
package app.dialog.token

enum class ScreenName(category: String) {
    HOME_SCREEN("HOME_SCREEN"),
    SIMPLE_PRINT("SIMPLE_PRINT"),
    GREETING_PRINT("GREETING_PRINT"),
    COLLAGE_PRINT("COLLAGE_PRINT"),
    ZENVAVEL_PRINT("ZENVAVEL_PRINT"),
    PRINT_HISTORY("PRINT_HISTORY"),
    SETTINGS("SETTINGS")
}
