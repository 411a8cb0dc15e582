/*
 * Enumerates the kinds of QR content, each with an integer code.
 */
package app.print.qrcode

enum class ContentType(val code: Int) {
    URL_PRINT(0), SOUND_CHEKI(1),
    MAP_PRINT(2), TEXT_PRINT(3);

    companion object
}
