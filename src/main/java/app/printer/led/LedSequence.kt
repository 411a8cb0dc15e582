/*
 * Holds an LED sequence: repeat, duration and packed colors, plus a separate postColors list.
 */
package app.printer.led

class LedSequence {
    var repeat: Int = 0
    var duration: Int = 0
    var colors: ArrayList<Int> = ArrayList()
    var postColors: ArrayList<Int> = ArrayList()
}
