/*
 * Draws a three-by-three guide grid over a content area sized from the view's measured dimensions
 * times one of two fixed ratios, and dims the side strips when that area is narrower than the
 * view. The grid colour, dim colour, no-margin flag and ratio choice are read once at construction
 * from theme attributes by index. onDraw reconfigures the single shared Paint on every pass.
 */
package jp.co.elsadex.zenvavel.wideIntegration.components

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import app.stamp.StyleAttrs

class EditGridOverlayView(context: Context, attrs: AttributeSet?) : View(context, attrs, 0) {

    var paint: Paint? = null

    private var gridColor = Color.DKGRAY
    private var dimColor = Color.DKGRAY
    private var noMargin = false
    private var scale: Float = 1F
    private var wideRatio = false

    init {

        scale *= resources.displayMetrics.density

        paint = Paint()

        val styledAttributes =
            context.theme.obtainStyledAttributes(attrs, StyleAttrs.THEME_ATTRS, 0, 0)

        try {
            // Indices follow positions in StyleAttrs.THEME_ATTRS: 0 grid colour, 1 wide flag, 2
            // dim colour, 3 no-margin flag.
            gridColor = styledAttributes.getColor(0, Color.DKGRAY)
            dimColor = styledAttributes.getColor(2, Color.DKGRAY)
            noMargin = styledAttributes.getBoolean(3, false)
            wideRatio = styledAttributes.getBoolean(1, false)
        } finally {
            styledAttributes.recycle()
        }
    }

    override fun onDraw(canvas: Canvas?) {

        // The style and colour are reset here because the previous pass left the paint set to FILL
        // with the dim colour.
        paint?.setStyle(Paint.Style.STROKE)
        paint?.setStrokeWidth(2F)
        paint?.color = gridColor
        paint?.setAntiAlias(true)

        val w: Float = measuredWidth.toFloat()
        val h: Float = measuredHeight.toFloat()

        val ratioTargetWide = WIDE_RATIO
        val ratioTargetSquare = SQUARE_RATIO
        val ratioTarget = if(wideRatio) ratioTargetWide else ratioTargetSquare
        var x = 0F
        var y = 0F
        // Example: with the square ratio, h = 600 and w = 1000, ctHeight is about 800, which is
        // less than w, so x = (1000 - 800) / 2 = 100.
        var ctHeight = h * ratioTarget
        var ctWidth = w * ratioTarget

        if(ctHeight < w){
            // Content narrower than the view: grid over the centred area, sides dimmed
            x = (w - ctHeight) / 2
            y = 0F
            paint?.let {
                canvas?.drawLine(x + ctHeight / 3, y, x + ctHeight / 3, h, it)
                canvas?.drawLine(x + ctHeight / 3 * 2, y, x + ctHeight / 3 * 2, h, it)
                canvas?.drawLine(x, y + h / 3, w - x, y + h / 3, it)
                canvas?.drawLine(x, y + h / 3 * 2, w - x, y + h / 3 * 2, it)
            }
            paint?.setStyle(Paint.Style.FILL)
            paint?.color = dimColor
            paint?.let {
                // Fills the strips from 0 to x and from x + ctHeight to w, which lie outside the
                // grid.
                canvas?.drawRect(0F, y, x, h, it)
                canvas?.drawRect(x + ctHeight, y, w, h, it)
            }
        }else {

            // Example: with h = 1000, the grid starts 100 px from the top and the vertical lines
            // stop 150 px above the bottom.
            val M1 = if (noMargin) 0f else (0.10 * h).toFloat()
            val M2 = if (noMargin) 0f else (0.15 * h).toFloat()

            val width = (w / 3f)
            // The row height comes from w times the ratio, not from h, so the rows follow the
            // content proportions.
            val height = (ctWidth / 3f)

            paint?.let {
                canvas?.drawLine(x, y + M1 + height, x + w, y + M1 + height, it)
                canvas?.drawLine(x, y + M1 + 2 * height, x + w, y + M1 + 2 * height, it)
                canvas?.drawLine(x + width, y + M1, x + width, y + h - M2, it)
                canvas?.drawLine(x + 2 * width, y + M1, x + 2 * width, y + h - M2, it)
            }

            paint?.setStyle(Paint.Style.FILL)
            paint?.color = dimColor

        }

        super.onDraw(canvas)
    }

    companion object {
        private const val WIDE_RATIO = 1.585903F
        private const val SQUARE_RATIO = 1.3333334F
    }
}
