/*
 * Holds mutable text styling settings: alignment as a Gravity constant, shadow, font, and text and
 * background colors. Each color is tracked by list index, name, ColorSource, hue and saturation.
 * Every field has a default, so TextProperties() gives centered, unshadowed text, and
 * templateRotation stays null until set.
 */
package text.style

import android.view.Gravity

/**
 * All fields are values, strings or enums, so copy() gives a snapshot that later edits to the
 * original don't change.
 */
data class TextProperties(
  var alignment: Int = Gravity.CENTER,
  var hasShadow: Boolean = false,
  var textColorListIndex: Int = 0,
  var textColorName: String = "white",
  var textBGColorListIndex: Int = 0,
  var textBGColorName: String = "no_color",
  var textColorSource: ColorSource = ColorSource.COLOR_LIST,
  var textBGColorSource: ColorSource = ColorSource.COLOR_LIST,
  var fontIndex: Int = 1,
  var fontName: String = "Roboto",
  var textHue: Float = 0f,
  var textSaturation: Float = 0f,
  var backgroundHue: Float = 0f,
  var backgroundSaturation: Float = 0f,
  var templateRotation: Float? = null
)
