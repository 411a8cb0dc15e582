package app.print.editor

import com.elsadex.instaxwide.components.CircularSeekBar

/**
 * Passes size changes from the seekbar to the icon and the panel callback.
 */
class RotationSeekListener(private val panel: SeekBarPanel) : CircularSeekBar.OnCircularSeekBarChangeListener {

    override fun onProgressChanged(
        circularSeekBar: CircularSeekBar,
        progress: Int,
        fromUser: Boolean
    ) {
        // While dragging, updates are sent with fromSeekbar false.
        if (fromUser) {
            panel.listener?.setSizePercent(progress)
            panel.callback.onScaleChanged(progress,false)

        }
    }

    override fun onStopTrackingTouch(seekBar: CircularSeekBar) {
        // On release the final progress is sent once more with fromSeekbar true.
        panel.callback.onScaleChanged(seekBar.progress,true)
    }
}
