/*
 * Bends the children of a linear RecyclerView list onto a circular arc after every layout pass and
 * scroll. onLayoutChildren lets the base class place the children, works out the circle centre
 * from gravity, radius and peekDistance, and stores it in the shared center point. It then runs
 * the arc pass for the current orientation. Each scroll override repeats only the arc pass,
 * reusing the stored centre. Each arc pass moves a child across the scroll direction by the
 * circle's depth at that child's centre, and can also tilt it to match.
 */
package com.elsadex.instaxwide.components

import android.content.Context
import android.graphics.Point
import android.view.Gravity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs
import kotlin.math.asin
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.sqrt

class HorizontalCircularScrollManager(
    context: Context,
    gravity: Int,
    orientation: Int,
    radius: Int,
    peekDistance: Int,
    rotate: Boolean
) : LinearLayoutManager(context, orientation, false) {
    var gravity = Gravity.START
    var radius = 0
    var rotateItems = false
    /**
     * Written only by onLayoutChildren. The scroll passes read whatever centre the last layout
     * left here.
     */
    var center: Point? = Point()
    var peekDistance = 0

    /**
     * Moves every child vertically onto a circle arc around [center] and rotates it along the arc if enabled
     */
    fun layoutHorizontalArc(
        gravity: Int,
        radius: Int,
        center: Point?,
        peekDistance: Int
    ) {
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            val childParams = child!!.layoutParams as RecyclerView.LayoutParams
            val childCenterX = (child.x + child.width / 2).toDouble()
            val centerX = center!!.x
            // Depth is sqrt(r² - d²) - r + peekDistance. For example, with r=100, peek=20 and d=0
            // it gives 20; with d=60 it gives 80-100+20=0. When d exceeds r the sqrt is NaN, and
            // toInt turns that into 0.
            val childTop =
                ((sqrt(radius.toDouble().pow(2.0) - abs(centerX - childCenterX).pow(2.0)) - radius + peekDistance).toInt())
            val top: Int
            top = if (gravity == Gravity.START) {
                childTop + childParams.marginStart
            } else {
                // END mirrors the offset from the bottom edge, so the arc bows upward.
                height - childTop - child.height - childParams.marginStart
            }
            child.layout(child.left, top, child.right, top + child.height)
            if (!rotateItems) {
                child.rotation = 0f
            } else {
                // The sign flips for END gravity and for children on the far side of the centre,
                // so tilts are symmetric.
                val direction = if ((gravity == Gravity.END) != (child.x + child.width / 2 > center.x)) -1 else 1
                // The angle is asin(d/r), capped at 90° by min(…, 1.0). For example, d=50 and
                // r=100 give 30°.
                child.rotation =
                    (Math.toDegrees(asin(min((abs(child.x + child.width / 2 - center.x) / radius).toDouble(), 1.0))) * direction)
                        .toFloat()
            }
        }
    }

    /**
     * Moves every child horizontally onto a circle arc around [center] and rotates it along the arc if enabled
     */
    fun layoutVerticalArc(
        gravity: Int,
        radius: Int,
        center: Point?,
        peekDistance: Int
    ) {
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            val childParams = child!!.layoutParams as RecyclerView.LayoutParams
            val childCenterY = (child.y + child.height / 2).toDouble()
            val centerY = center!!.y
            val childLeft =
                ((sqrt(radius.toDouble().pow(2.0) - abs(centerY - childCenterY).pow(2.0)) - radius + peekDistance).toInt())
            val left: Int
            left = if (gravity == Gravity.START) {
                childLeft + childParams.marginStart
            } else {
                width - childLeft - child.width - childParams.marginStart
            }
            child.layout(left, child.top, left + child.width, child.bottom)
            if (!rotateItems) {
                child.rotation = 0f
            } else {
                // This sign rule is the reverse of the horizontal pass's, matching the swapped
                // axes.
                val direction = if ((gravity == Gravity.END) == (child.y + child.height / 2 > center.y)) -1 else 1
                child.rotation =
                    (Math.toDegrees(asin(min((abs(child.y + child.height / 2 - center.y) / radius).toDouble(), 1.0))) * direction)
                        .toFloat()
            }
        }
    }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State) {
        super.onLayoutChildren(recycler, state)
        val direction = if (gravity == Gravity.START) -1 else 1
        val side = if (gravity == Gravity.START) 0 else 1
        val newCenter = when (orientation) {
            // For START the centre sits r-peek above the view. For example, width 1080, r=100 and
            // peek=20 give (540, -80). The circle's lowest point is then y=20, which matches the
            // depth for a centred child.
            HORIZONTAL -> Point(
                width / 2,
                height * side + abs(radius - peekDistance) * direction
            )

            VERTICAL ->  Point(
                width * side + abs(radius - peekDistance) * direction,
                height / 2
            )
            else ->  Point(
                width * side + abs(radius - peekDistance) * direction,
                height / 2
            )
        }
        // Updates the existing Point in place, so later scroll passes see the new centre.
        center!!.set(newCenter.x, newCenter.y)
        // Any other orientation value gets no arc pass.
        when (orientation) {
            HORIZONTAL -> layoutHorizontalArc(gravity, radius, center, peekDistance)
            VERTICAL -> layoutVerticalArc(gravity, radius, center, peekDistance)
        }
    }

    override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler?, state: RecyclerView.State?): Int {
        // The base class shifts the children first, so the arc is recomputed from their new
        // positions. The returned distance is the base class's.
        val scrolled = super.scrollHorizontallyBy(dx, recycler, state)
        layoutHorizontalArc(gravity, radius, center, peekDistance)
        return scrolled
    }

    override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler?, state: RecyclerView.State?): Int {
        val scrolled = super.scrollVerticallyBy(dy, recycler, state)
        layoutVerticalArc(gravity, radius, center, peekDistance)
        return scrolled
    }

    /**
     * Runs after the property initializers above, so these values replace the defaults.
     * peekDistance is bounded by the radius as passed in.
     */
    init {
        this.gravity = gravity
        this.radius = max(radius, 0)
        this.rotateItems = rotate
        this.peekDistance = min(max(peekDistance, 0), radius)
    }
}
