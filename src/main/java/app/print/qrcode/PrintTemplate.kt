/*
 * Enumerates print templates, each carrying a fixed integer code.
 */
package app.print.qrcode

enum class PrintTemplate(val code: Int) {
    COLLAGE(0), SIMPLE_PRINT(1), GREETING(2),
    ZENVAVEL(3);

    companion object
}
