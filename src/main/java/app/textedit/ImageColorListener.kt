/*
 * Turns a hex colour from the magnifier's dropper into an int and applies it to the selected text
 * view. It goes to the text or the background, following the controller's colorTarget, marked as a
 * dropper source with no palette index.
 */
package app.textedit

import android.graphics.Color
import text.style.ColorSource
import app.textedit.views.MagnifierView

/** Receives a colour pick from the magnifier for the currently active text view. */
class ImageColorListener(
    private val controller: TextEditorController,
    private val onDone: () -> Unit
) : MagnifierView.ColorPickListener {

    override fun onColorPicked(colorHex: String) {
        val srcType = ColorSource.IMAGE_DROPPER
        val color   = Color.parseColor(colorHex)
        if (controller.colorTarget == TextEditorController.ColorTarget.TEXT_COLOR)
            controller.applyTextColor(color, srcType, null)
        else
            controller.applyBackground(color, srcType, null)
        onDone()
    }
}
