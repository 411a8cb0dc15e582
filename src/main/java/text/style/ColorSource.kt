/*
 * Three alternatives for where a color comes from; TextProperties keeps one for the text color and
 * one for the background color.
 */
package text.style

enum class ColorSource {
  COLOR_LIST,
  HSBA_COLOR,
  IMAGE_DROPPER
}
