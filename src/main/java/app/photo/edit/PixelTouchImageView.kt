/*
 * Image view that takes taps only where its stored snapshot bitmap is not transparent. A down
 * event on a transparent pixel returns false, so the touch is not consumed here. While touchLocked
 * is set, every event is refused. Without a snapshot, events go to the default handling.
 * SnapshotOnLayoutListener supplies the snapshot.
 */
package app.photo.edit

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatImageView

class PixelTouchImageView(context: Context, attributeSet: AttributeSet?) : AppCompatImageView(context, null) {
    var snapshot: Bitmap? = null

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (touchLocked)
            return false
        when(event?.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // only accept touches on non-transparent pixels of the snapshot
                snapshot?.let {
                    // getPixel needs the touch point inside the bitmap. The bitmap matches the
                    // view's size when it comes from SnapshotOnLayoutListener.
                    val pixel = it.getPixel(event.x.toInt(), event.y.toInt())
                    if (pixel != Color.TRANSPARENT)
                        performClick()
                    return pixel != Color.TRANSPARENT
                }
            }
        }
        // Non-down events, and down events with no snapshot, fall through to the default handling.
        return super.onTouchEvent(event)
    }

    var touchLocked: Boolean = false
}
