/*
 * Runs once after a new text view's first layout to fix its frame size and record it as the view's
 * starting geometry. The measured frame is raised on each axis to at least minSizePx plus twice
 * text_view_margin and written into the layout params. That size is stored on the
 * AutoResizeTextView with the current position and zero rotation, and the text is then refit.
 */
package app.textedit

import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import com.elsadex.weldevikLinkWide.R
import com.elsadex.instaxwide.texteditor.components.AutoResizeTextView

/*** Sets initial layout metrics for the text view. */
class TextViewLayoutListener(
    private val view: View,
    private val controller: TextEditorController
) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        view.viewTreeObserver.removeOnGlobalLayoutListener(this)

        val textView = view.findViewById<View>(R.id.contentTextView) as AutoResizeTextView
        val frame    = view.findViewById<FrameLayout>(R.id.txtFrameLayout)

        var height = frame.measuredHeight
        var width  = frame.measuredWidth

        val pad   = (controller.context.resources.getDimension(R.dimen.text_view_margin) * 2).toInt()
        val minPx = TextEditorController.minSizePx
        // Example: with minSizePx 210 and a 24 px margin, pad is 48, so a frame 150 px wide
        // becomes 258.
        if (width  < minPx + pad) width  = minPx + pad
        if (height < minPx + pad) height = minPx + pad

        frame.layoutParams.apply {
            this.height = height
            this.width  = width
        }

        val cx = frame.getX()
        val cy = frame.getY()
        textView.originalLayoutWidth    = width
        textView.originalLayoutHeight   = height
        textView.defaultRotation        = 0f
        textView.originalLayoutPosition.apply { x = cx; y = cy }

        textView.resizeText()
        frame.requestLayout()
    }
}
