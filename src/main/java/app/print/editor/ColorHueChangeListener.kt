/*
 * Listener for the hue seekbar that handles only user drags. A drag to either end is pulled back
 * to 1 or max - 1 before the colour is dispatched.
 */
package app.print.editor

import com.elsadex.instaxwide.components.CircularSeekBar
import app.print.editor.TextOptionsController.ColorSeekbars

class ColorHueChangeListener(
        private val seekbars: ColorSeekbars
) : CircularSeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(circularSeekBar: CircularSeekBar, progress: Int, fromUser: Boolean) {
        if (!fromUser) return
        val hue = circularSeekBar.max
        // With max 360, a progress of 0 is reset to 1 and 360 is reset to 359. Any value from 1 to
        // 359 dispatches unchanged.
        if (progress in 1..hue - 1) {
            ColorSeekbars.dispatchColorChange(seekbars)
            return
        }
        // Keep the hue strictly inside the seekbar's ends
        if (progress < 1) {
            seekbars.colorHueSeekbar.progress = 1
        } else {
            seekbars.colorHueSeekbar.progress = seekbars.colorHueSeekbar.max - 1
        }
        ColorSeekbars.dispatchColorChange(seekbars)
    }
}
