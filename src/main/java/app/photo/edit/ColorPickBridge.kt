/*
 * Turns a hex color string picked in the magnifier into a color int and hands it to the
 * controller's callback.
 */
package app.photo.edit

import android.graphics.Color
import app.textedit.views.MagnifierView

class ColorPickBridge(private val controller: MagnifierController) : MagnifierView.ColorPickListener {
    override fun onColorPicked(hexColor: String) {
        val rgbInt = Color.parseColor(hexColor)
        controller.colorPickCallback(rgbInt)
    }
}
