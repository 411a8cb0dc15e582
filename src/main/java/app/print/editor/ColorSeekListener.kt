package app.print.editor

import app.print.editor.TextEditPanel.SeekbarControls
import com.elsadex.instaxwide.components.CircularSeekBar

/**
 * Refreshes the text frame when the user moves the seekbar.
 */
class ColorSeekListener(private val panel: SeekbarControls) : CircularSeekBar.OnCircularSeekBarChangeListener {

    override fun onProgressChanged(
        circularSeekBar: CircularSeekBar,
        progress: Int,
        fromUser: Boolean
    ) {
        // Only user drags refresh the frame; progress set from code is ignored.
        if (fromUser) {
            panel.updateTextFrame()
        }
    }
}
