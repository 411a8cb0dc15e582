/*
 * Lets the user drag a view with one finger. A finger going down starts DRAG mode and records the
 * start point. While the finger moves, the view is shifted by its offset from that point through
 * QrCodeHelper.clampViewPosition, but only when the touched view has the same id as the
 * qrCodeFrameLayout found inside it. A second finger more than 10 pixels away switches to ZOOM,
 * which only tracks the distance between the first two pointers. Lifting any finger or cancelling
 * returns to NONE, so moves do nothing until the next first-finger down.
 */
package app.galrolio

import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import app.print.qrcode.QrCodeHelper
import com.elsadex.weldevikLinkWide.R
import kotlin.math.sqrt

class GalroLioListener : View.OnTouchListener {
    private var downX: Float = 0f
    private var downY: Float = 0f
    /**
     * Distance between pointers 0 and 1, recomputed on each second-finger down and on each move in
     * ZOOM mode.
     */
    private var pinchDistance: Float = 0f
    /**
     * Holds the id, not the index, of the pointer a drag follows; indexes shift as fingers lift,
     * so moves look the pointer up with findPointerIndex.
     */
    private var activePointerId: Int = MotionEvent.INVALID_POINTER_ID
    private var touchMode: TouchMode = TouchMode.NONE

    enum class TouchMode {
        NONE, DRAG, ZOOM
    }

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        val qrCodeFrameLayout = v.findViewById<FrameLayout>(R.id.qrCodeFrameLayout)
        when (event.action and event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                touchMode = TouchMode.DRAG
                downX = event.x
                downY = event.y
                activePointerId = event.getPointerId(0)
            }
            MotionEvent.ACTION_UP -> {
                touchMode = TouchMode.NONE
            }
            MotionEvent.ACTION_CANCEL -> {
                activePointerId = MotionEvent.INVALID_POINTER_ID
                touchMode = TouchMode.NONE
            }
            MotionEvent.ACTION_POINTER_UP -> {
                val pointerIndex = (event.action and MotionEvent.ACTION_POINTER_INDEX_MASK) shr MotionEvent.ACTION_POINTER_INDEX_SHIFT
                val pointerId = event.getPointerId(pointerIndex)
                if (pointerId == activePointerId) {
                    // If the lifted finger was the tracked one, tracking passes to the other of
                    // the first two pointers, with the start point rebased at its current
                    // position.
                    val newPointerIndex = if (pointerIndex == 0) 1 else 0
                    downX = event.getX(newPointerIndex)
                    downY = event.getY(newPointerIndex)
                    activePointerId = event.getPointerId(newPointerIndex)
                }
                touchMode = TouchMode.NONE
            }
            MotionEvent.ACTION_POINTER_DOWN -> {
                val dx = event.getX(0) - event.getX(1)
                val dy = event.getY(0) - event.getY(1)
                pinchDistance = sqrt(dx * dx + dy * dy)
                // Fingers this close leave the mode unchanged; for example, 6 px apart
                // horizontally and 8 px vertically gives exactly 10, which stays in DRAG.
                if (pinchDistance > 10f) {
                    touchMode = TouchMode.ZOOM
                }
            }
            MotionEvent.ACTION_MOVE -> {
                val pointerIndex = event.findPointerIndex(activePointerId)
                if (pointerIndex != -1) {
                    val curX = event.getX(pointerIndex)
                    val curY = event.getY(pointerIndex)
                    if (touchMode == TouchMode.DRAG && v.id == qrCodeFrameLayout.id) {
                        val dx = curX - downX
                        val dy = curY - downY
                        // The offset is measured from the down point, which is not updated during
                        // the drag; for example, down at (50,40) and a move to (70,35) asks for a
                        // shift of (+20,-5) before clamping.
                        QrCodeHelper.clampViewPosition(v, v.x + dx, v.y + dy)
                    } else if (touchMode == TouchMode.ZOOM) {
                        val dx = event.getX(0) - event.getX(1)
                        val dy = event.getY(0) - event.getY(1)
                        pinchDistance = sqrt(dx * dx + dy * dy)
                    }
                }
            }
        }
        // Returning true consumes every event, so the rest of each gesture keeps arriving here.
        return true
    }
}
