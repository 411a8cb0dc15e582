/*
 * Passes only user-made progress changes of a circular seekbar to
 * TextOptionsController.ColorSeekbars.dispatchColorChange for its owner. Programmatic changes are
 * ignored.
 */
package app.print.editor

import com.elsadex.instaxwide.components.CircularSeekBar

class CorrectionSeekListener(
    private val owner: TextOptionsController.ColorSeekbars
) : CircularSeekBar.OnCircularSeekBarChangeListener {
    override fun onProgressChanged(seekBar: CircularSeekBar, progress: Int, fromUser: Boolean) {
        if (fromUser) {
            TextOptionsController.ColorSeekbars.dispatchColorChange(owner)
        }
    }
}
