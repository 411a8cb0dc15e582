/*
 * Forwards user-driven progress changes on a CircularSeekBar to ColorSeekbars.dispatchColorChange
 * for the owner; touch start and stop fall through to the interface defaults.
 */
package app.print.editor

import app.net.callback.w0.ResultCallbacks.ApiUtils
import com.elsadex.instaxwide.components.CircularSeekBar
import app.print.editor.TextOptionsController.ColorSeekbars

class CircularSeekListener(
    val owner: ColorSeekbars
) : CircularSeekBar.OnSeekChangeListener {

    override fun onProgressChanged(seekBar: CircularSeekBar, progress: Int, fromUser: Boolean) {
        // Progress set from code arrives with fromUser false and dispatches nothing.
        if (!fromUser) return
        ColorSeekbars.dispatchColorChange(owner)
    }

    override fun onStopTrackingTouch(seekBar: CircularSeekBar?) = super.onStopTrackingTouch(seekBar)
    override fun onStartTrackingTouch(seekBar: CircularSeekBar?) = super.onStartTrackingTouch(seekBar)
}
