/*
 * On user-made moves of a circular seekbar, resets the selected frame's AutoResizeTextView to its
 * default minimum and maximum text sizes and sets minLines to its current line count. It then asks
 * the panel to update the text frame. The progress value itself is not read. With no selected
 * view, only updateTextFrame runs, and programmatic moves do nothing.
 */
package app.print.editor

import android.view.View
import com.elsadex.weldevikLinkWide.R
import com.elsadex.instaxwide.components.CircularSeekBar
import com.elsadex.instaxwide.texteditor.components.AutoResizeTextView

class TextSizeSeekListener(
    private val owner: TextEditPanel,
    private val callback: TextEditPanel.SeekbarControls
) : CircularSeekBar.OnCircularSeekBarChangeListener {
    override fun onProgressChanged(seekBar: CircularSeekBar, progress: Int, fromUser: Boolean) {
        if (fromUser) {
            owner.textEditor.selectedView?.let { frame ->
                (frame.findViewById<View>(R.id.contentTextView) as AutoResizeTextView).apply {
                    minTextSize = minimumDefaultTextSize
                    maximumTextSize = maximumDefaultTextSize
                    // lineCount is read at this moment, so the minimum line count matches the
                    // lines shown before the frame is updated.
                    minLines = lineCount
                }
            }
            callback.updateTextFrame()
        }
    }
}
