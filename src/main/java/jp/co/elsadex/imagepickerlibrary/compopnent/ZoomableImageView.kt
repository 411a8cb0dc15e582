/*
 * Keeps its own matrix and a running scale, and pushes every change to imageMatrix. Pinches go to
 * a ScaleGestureDetector that scales about the focus point, and one-finger moves translate the
 * matrix. The first touch switches the view to MATRIX scale type, starting from the current
 * imageMatrix.
 */
package jp.co.elsadex.imagepickerlibrary.compopnent

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Matrix
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import androidx.appcompat.widget.AppCompatImageView

/** An ImageView that zooms with two fingers (1x to 5x) and pans with one. */
class ZoomableImageView(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs) {

    private val viewMatrix = Matrix()
    private var scale = 1f
    private var lastX = 0f
    private var lastY = 0f

    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            // The target scale is clamped, then turned back into a step. At scale 4 with
            // scaleFactor 1.5, the target 6 becomes 5, so the step is 1.25.
            val factor = (scale * detector.scaleFactor).coerceIn(1f, 5f) / scale
            scale *= factor
            viewMatrix.postScale(factor, factor, detector.focusX, detector.focusY)
            imageMatrix = viewMatrix
            return true
        }
    })

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // With no drawable, the touch is not consumed.
        if (drawable == null) return false
        if (scaleType != ScaleType.MATRIX) {
            // Copying the matrix before the switch keeps the picture where the previous scale type
            // drew it.
            viewMatrix.set(imageMatrix)
            scaleType = ScaleType.MATRIX
        }
        scaleDetector.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> { lastX = event.x; lastY = event.y }
            MotionEvent.ACTION_MOVE -> if (!scaleDetector.isInProgress && event.pointerCount == 1) {
                viewMatrix.postTranslate(event.x - lastX, event.y - lastY)
                imageMatrix = viewMatrix
                lastX = event.x; lastY = event.y
            }
            // When a finger lifts, the last position moves to the other pointer (index 1 if index
            // 0 lifted, else 0), so the next pan does not jump.
            MotionEvent.ACTION_POINTER_UP -> { val i = if (event.actionIndex == 0) 1 else 0; lastX = event.getX(i); lastY = event.getY(i) }
        }
        return true
    }
}
