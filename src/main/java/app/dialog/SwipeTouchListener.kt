/*
 * Turns mostly vertical, long and fast flings on a view into swipe callbacks that subclasses
 * override; other touches produce no callback.
 */
package app.dialog

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import kotlin.math.abs

open class SwipeTouchListener(private val context: Context) : View.OnTouchListener {
    private val gestureDetector = GestureDetector(context, FlingGestureListener())

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        return gestureDetector.onTouchEvent(event)
    }

    private inner class FlingGestureListener : GestureDetector.SimpleOnGestureListener() {

        private val minDistance = 100
        private val minVelocity = 700

        /**
         * Claiming the down event keeps the detector receiving the gesture, so it can report a
         * fling later.
         */
        override fun onDown(e: MotionEvent): Boolean {
            return true
        }

        override fun onFling(e1: MotionEvent, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            try {
                val distanceY = e2.y - e1.y
                val distanceX = e2.x - e1.x
                // Distances are in pixels and velocity in pixels per second. Example: dy 150, dx
                // 40 and vy 900 qualify, while dy 80 does not.
                if (abs(distanceX) < abs(distanceY) && abs(distanceY) > minDistance && abs(velocityY) > minVelocity) {
                    // Screen y grows downward, so a downward movement calls onSwipeTop and an
                    // upward one calls onSwipeDown with the speed.
                    if (distanceY > 0) {
                        onSwipeTop()
                    } else {
                        onSwipeDown(abs(velocityY))
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Returns false whether or not a swipe callback ran.
            return false
        }

        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            return true
        }
    }

    open fun onSwipeDown(velocity: Float) {

    }

    open fun onSwipeTop() {

    }
}
