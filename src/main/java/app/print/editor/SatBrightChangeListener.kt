/*
 * Listener shared by the saturation and brightness seekbars. It dispatches the combined colour
 * only on user drags, so changes made in code do not echo back.
 */
package app.print.editor

import com.elsadex.instaxwide.components.CircularSeekBar
import app.print.editor.TextOptionsController.ColorSeekbars

class SatBrightChangeListener(
        private val seekbars: ColorSeekbars
) : CircularSeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(circularSeekBar: CircularSeekBar, progress: Int, fromUser: Boolean) {
        if (fromUser) {
            ColorSeekbars.dispatchColorChange(seekbars)
        }
    }
}
