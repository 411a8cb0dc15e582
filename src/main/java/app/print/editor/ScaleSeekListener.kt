package app.print.editor

import com.elsadex.instaxwide.components.CircularSeekBar

/**
 * Passes rotation changes from the seekbar to the icon and the panel callback.
 */
class ScaleSeekListener(private val panel: SeekBarPanel) : CircularSeekBar.OnCircularSeekBarChangeListener {

    override fun onProgressChanged(
        circularSeekBar: CircularSeekBar,
        progress: Int,
        fromUser: Boolean
    ) {
        // Only user drags apply; no final update is sent when the drag is released.
        if (fromUser) {
            panel.listener?.setRotationPercent(progress)
            panel.callback.onRotationChanged(progress)
        }
    }
}
