/*
 * Mutable result of loadPattern: repeat count, per-color duration and packed 0xRRGGBB colors.
 */
package app.printer.led

class LedPattern {
    var repeat: Int = 0
    var duration: Int = 0
    var colors: ArrayList<Int> = ArrayList()
}
