/*
 * Sends user moves on this bar into the controls' HSV recompute.
 */
package app.print.editor

import app.print.editor.TextEditPanel.SeekbarControls
import com.elsadex.instaxwide.components.CircularSeekBar

/**
 * Applies HSV color when the seekbar changes.
 */
class SaturationSeekListener(private val panel: SeekbarControls) : CircularSeekBar.OnCircularSeekBarChangeListener {

    override fun onProgressChanged(
        circularSeekBar: CircularSeekBar,
        progress: Int,
        fromUser: Boolean
    ) {
        // Changes made in code are skipped, so syncing this bar does not re-apply the color. The
        // progress argument is not used.
        if (fromUser) {
            panel.applyHsvColor()
        }
    }
}
