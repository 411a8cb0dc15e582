package app.print.editor

import app.print.editor.TextEditPanel.SeekbarControls
import com.elsadex.instaxwide.components.CircularSeekBar

/**
 * Applies HSV color when the seekbar changes.
 */
class HueSeekListener(private val panel: SeekbarControls) : CircularSeekBar.OnCircularSeekBarChangeListener {

    override fun onProgressChanged(
        circularSeekBar: CircularSeekBar,
        progress: Int,
        fromUser: Boolean
    ) {
        if (fromUser) {
            // Values from 1 to max - 1 are applied as they are.
            if (progress >= 1 && progress < circularSeekBar.max) {
                panel.applyHsvColor()
                return
            }

            // Keep the hue strictly between both ends of the seekbar
            if (progress < 1) {
                // With a max of 360, progress 0 snaps to 1 and progress 360 snaps to 359.
                panel.colorHueSeekbar.progress = 1
            } else {
                panel.colorHueSeekbar.progress = panel.colorHueSeekbar.max - 1
            }
            // The color is applied after snapping, so it uses the corrected value.
            panel.applyHsvColor()
        }
    }
}
