package app.textedit.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.view.View

/**
 * Transparent overlay that draws the card's centre lines while a dragged item is snapped to them:
 * the horizontal one when [showHorizontalLine] is set, the vertical one when [showVerticalLine] is.
 */
class GuidelineView(context: Context) : View(context) {
    var showHorizontalLine = false
    var showVerticalLine = false

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.argb(200, 255, 64, 129)
        style = Paint.Style.STROKE
        strokeWidth = 2f * context.resources.displayMetrics.density
        pathEffect = DashPathEffect(floatArrayOf(12f, 8f), 0f)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (showHorizontalLine) {
            val y = height / 2f
            canvas.drawLine(0f, y, width.toFloat(), y, paint)
        }
        if (showVerticalLine) {
            val x = width / 2f
            canvas.drawLine(x, 0f, x, height.toFloat(), paint)
        }
    }
}
