/*
 * Runs once after a text view's next layout pass to deselect it and grow its frame, then hands
 * final placement to a TextViewRestoreRunnable 100 ms later. The listener removes itself first, so
 * later layout passes do not repeat the resize. The frame becomes the base size plus the same
 * 52-dip amount on each axis, and the text is refit. The delayed runnable receives the new size,
 * the saved rotation and the start position.
 */
package app.textedit

import android.os.Handler
import android.util.TypedValue
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.TextView
import com.elsadex.weldevikLinkWide.R
import com.elsadex.instaxwide.texteditor.components.AutoResizeTextView
import app.util.CrashReportHelper

/**
 * After the view is laid out: hide controls, reset its touch listener, clear the selection,
 * resize the frame and post a delayed restore via handler.
 */
class DelayedLayoutListener(
    private val view: View,
    private val controller: TextEditorController,
    private val baseHeight: Int,
    private val baseWidth: Int,
    private val rotation: Float,
    private val startX: Float,
    private val startY: Float
) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        view.viewTreeObserver.removeOnGlobalLayoutListener(this)

        controller.hideControls(view)
        view.findViewById<TextView>(R.id.contentTextView)
            .setOnTouchListener(TextViewTouchListener(controller, view))
        controller.selectedView = null

        val textView = view.findViewById<View>(R.id.contentTextView) as AutoResizeTextView
        val frame    = view.findViewById<FrameLayout>(R.id.txtFrameLayout)

        // Example: baseHeight 200 with the 52-dip amount at 156 px gives newH 356, and newW grows
        // by the same 156.
        val newH = baseHeight + CrashReportHelper.toPixels(TypedValue.COMPLEX_UNIT_DIP, 52.0f).toInt()
        val newW = baseWidth  + CrashReportHelper.toPixels(TypedValue.COMPLEX_UNIT_DIP, 52.0f).toInt()

        frame.layoutParams.apply { height = newH; width = newW }
        textView.resizeText()
        frame.requestLayout()

        Handler().postDelayed(
            TextViewRestoreRunnable(frame, rotation, startX, startY, textView, newW, newH, view),
            100
        )
    }
}
