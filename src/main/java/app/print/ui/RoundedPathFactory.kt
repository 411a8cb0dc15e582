package app.print.ui

import android.graphics.Path
import android.graphics.RectF

/** Builds the outline of a rectangle whose four corners have their own radii. */
object RoundedPathFactory {
    @JvmStatic
    fun build(left: Int, top: Int, right: Int, bottom: Int,
              topLeft: Float, topRight: Float, bottomRight: Float, bottomLeft: Float): Path {
        val path = Path()
        val radii = floatArrayOf(topLeft, topLeft, topRight, topRight,
            bottomRight, bottomRight, bottomLeft, bottomLeft)
        path.addRoundRect(RectF(left.toFloat(), top.toFloat(), right.toFloat(), bottom.toFloat()),
            radii, Path.Direction.CW)
        return path
    }
}
