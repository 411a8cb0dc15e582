/*
 * Lists where a print comes from, each with an integer code.
 */
package app.dialog

enum class PrintSource(var value: Int) {
    NONE(0),
    URL_INPUT(1),
    SOUND_CHEKI(2),
    DOWNLOADED(3),
    MAP_PRINT(4),
    CUSTOM_TEXT_PRINT(5),
}
