package app.textedit.gestures

import android.content.Context
import android.graphics.Rect
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.hypot

/**
 * Moves, pinch-scales and twists [targetView] (or the touched view) inside [parentView]. With
 * [guidelinesEnabled] the view snaps to the parent's centre lines and the shared
 * [multiTouchCallback] hears which lines show. A tap reports [GestureCallback.onClick] for icons
 * ([isIcon]) or [GestureCallback.onEditText] for text ([isText]); a long press reports
 * [GestureCallback.onStyleText]; a release over [deleteView] reports [GestureCallback.onRemoveView].
 */
class MultiTouchListener(
    private val deleteView: View?,
    private val parentView: ViewGroup,
    private val guidelinesEnabled: Boolean,
    private val isText: Boolean,
    private val isIcon: Boolean,
    context: Context
) : View.OnTouchListener {

    interface GestureCallback {
        fun onClick() {}
        fun onEditText() {}
        fun onStyleText() {}
        fun onRemoveView() {}
    }

    interface MultiTouchCallback {
        fun onViewTouched(image: View) {}
        fun onGestureStateChanged(allowScale: Boolean, allowRotate: Boolean) {}
        fun onViewScaled(scaledView: View) {}
        fun onViewRotated(rotatedView: View) {}
        fun onScaled(scaledView: View) {}
        fun onRotated(rotatedView: View) {}
        fun onGuidelinesChanged(updateVertical: Boolean, updateHorizontal: Boolean) {}
        fun onViewChanged(view: View) {}
    }

    companion object {
        /** One callback for every listener; each set-up replaces it. */
        @JvmStatic
        var multiTouchCallback: MultiTouchCallback? = null

        private const val MIN_SCALE = 0.3f
        private const val MAX_SCALE = 8f
    }

    var targetView: View? = null
    var gestureCallback: GestureCallback? = null

    private val snapDistance = 8f * context.resources.displayMetrics.density
    private var lastRawX = 0f
    private var lastRawY = 0f
    private var lastSpan = 0f
    private var lastAngle = 0f
    private var pinching = false
    private var resyncDrag = false
    private var snappedV = false
    private var snappedH = false

    private val tapDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapUp(e: MotionEvent): Boolean {
            if (isIcon) gestureCallback?.onClick()
            if (isText || !isIcon) gestureCallback?.onEditText()
            return true
        }

        override fun onLongPress(e: MotionEvent) {
            gestureCallback?.onStyleText()
        }
    })

    override fun onTouch(view: View, event: MotionEvent): Boolean {
        val target = targetView ?: view
        tapDetector.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastRawX = event.rawX
                lastRawY = event.rawY
                pinching = false
                resyncDrag = false
                target.bringToFront()
                multiTouchCallback?.onViewTouched(target)
            }
            MotionEvent.ACTION_POINTER_DOWN -> if (event.pointerCount == 2) {
                pinching = true
                lastSpan = span(event)
                lastAngle = angle(event)
                multiTouchCallback?.onGestureStateChanged(true, true)
            }
            MotionEvent.ACTION_MOVE -> if (pinching && event.pointerCount >= 2) {
                val span = span(event)
                if (lastSpan > 0f) {
                    val scale = (target.scaleX * span / lastSpan).coerceIn(MIN_SCALE, MAX_SCALE)
                    target.scaleX = scale
                    target.scaleY = scale
                    multiTouchCallback?.onViewScaled(target)
                    multiTouchCallback?.onScaled(target)
                }
                val angle = angle(event)
                target.rotation = (target.rotation + angle - lastAngle) % 360f
                multiTouchCallback?.onViewRotated(target)
                multiTouchCallback?.onRotated(target)
                lastSpan = span
                lastAngle = angle
            } else if (!pinching) {
                if (resyncDrag) {
                    lastRawX = event.rawX
                    lastRawY = event.rawY
                    resyncDrag = false
                }
                target.translationX += event.rawX - lastRawX
                target.translationY += event.rawY - lastRawY
                lastRawX = event.rawX
                lastRawY = event.rawY
                if (guidelinesEnabled) snapToCentre(target)
            }
            MotionEvent.ACTION_POINTER_UP -> if (event.pointerCount <= 2) {
                pinching = false
                resyncDrag = true
                lastRawX = event.rawX
                lastRawY = event.rawY
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (guidelinesEnabled && (snappedV || snappedH)) {
                    snappedV = false
                    snappedH = false
                    multiTouchCallback?.onGuidelinesChanged(false, false)
                }
                val delete = deleteView
                if (delete != null && event.actionMasked == MotionEvent.ACTION_UP) {
                    val bounds = Rect()
                    delete.getGlobalVisibleRect(bounds)
                    if (bounds.contains(event.rawX.toInt(), event.rawY.toInt())) gestureCallback?.onRemoveView()
                }
                multiTouchCallback?.onViewChanged(target)
            }
        }
        return true
    }

    private fun snapToCentre(target: View) {
        val parentCx = parentView.width / 2f
        val parentCy = parentView.height / 2f
        val cx = target.x + target.width / 2f
        val cy = target.y + target.height / 2f
        val v = abs(cx - parentCx) < snapDistance
        val h = abs(cy - parentCy) < snapDistance
        if (v) target.translationX += parentCx - cx
        if (h) target.translationY += parentCy - cy
        if (v != snappedV || h != snappedH) {
            snappedV = v
            snappedH = h
            multiTouchCallback?.onGuidelinesChanged(v, h)
        }
    }

    private fun span(event: MotionEvent): Float =
        hypot(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0))

    private fun angle(event: MotionEvent): Float = Math.toDegrees(
        atan2((event.getY(1) - event.getY(0)).toDouble(), (event.getX(1) - event.getX(0)).toDouble())
    ).toFloat()
}
