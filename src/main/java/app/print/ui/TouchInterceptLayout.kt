/*
 * A RelativeLayout that, while interceptEnabled is set, takes a touch gesture away from its
 * children once the finger moves more than 3 px from where it went down. From then on the layout
 * receives the remaining events of that gesture. The down point is kept in downX and downY and
 * also copied into the card view's touchStart when a card view is attached. Interception is off
 * until interceptEnabled is set to true.
 */
package app.print.ui

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.RelativeLayout
import com.elsadex.instaxwide.components.WeldevikCardView

class TouchInterceptLayout @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null
) : RelativeLayout(context, attrs){

    var downX: Float = 0f
    var downY: Float = 0f
    var isDragging: Boolean = false

    var cardView : WeldevikCardView? = null

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // While disabled, every event passes through to the children.
        if (!interceptEnabled)
            return false

        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                downY = ev.y
                // Skipped when no card view is attached or it has no touchStart.
                cardView?.touchStart?.apply {
                    x = ev.x
                    y = ev.y
                }
                isDragging = false
            }
            MotionEvent.ACTION_MOVE -> {
                // Once a drag has started, every further move is intercepted.
                if (isDragging) {
                    return true
                } else {
                    // Calculate distance moved
                    val dx = Math.abs(downX - ev.x)
                    val dy = Math.abs(downY - ev.y)

                    // If the move is greater than a threshold, consider it a drag
                    val touchSlop = 3
                    // Down at (100, 100) and move to (102, 104) gives dx 2 and dy 4; 4 exceeds 3,
                    // so the drag starts and the gesture is intercepted.
                    if (dx > touchSlop || dy > touchSlop) {
                        isDragging = true
                        return true
                    }
                }
            }
            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> {
                // Clears the drag so the next gesture starts undecided.
                isDragging = false
            }
        }
        // Let the event pass through normally
        return false
    }

    var interceptEnabled = false
}
