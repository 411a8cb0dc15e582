/*
 * Three alignments, each exposing its lowercase string as output.
 */
package app.dialog.token

enum class TextAlign(val output: String) {
    LEFT("left"),
    CENTER("center"),
    RIGHT("right")
}
