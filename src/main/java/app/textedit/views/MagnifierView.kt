package app.textedit.views

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.FrameLayout

/**
 * Colour dropper: shows a snapshot of the picture; while the finger is down a round loupe above
 * the finger shows the pixels under it enlarged, and on release the pixel's colour is reported
 * as "#RRGGBB" to [colorListener] (also reachable as [colorPickListener]).
 */
class MagnifierView(context: Context) : FrameLayout(context) {

    interface ColorPickListener {
        fun onColorPicked(colorHex: String)
    }

    var colorListener: ColorPickListener? = null
    var colorPickListener: ColorPickListener?
        get() = colorListener
        set(value) { colorListener = value }

    private var bitmap: Bitmap? = null
    private var parentView: ViewGroup? = null
    private var zoom = 1f
    private var viewWidth = 0
    private var viewHeight = 0
    private var touchX = -1f
    private var touchY = -1f
    private val loupeRadius = 48f * context.resources.displayMetrics.density
    private val framePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 3f * context.resources.displayMetrics.density
        color = Color.WHITE
    }
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    init {
        setWillNotDraw(false)
    }

    fun setParentView(view: ViewGroup) {
        parentView = view
    }

    fun setBitmap(bitmap: Bitmap) {
        this.bitmap = bitmap
        invalidate()
    }

    fun setWidth(width: Int) {
        viewWidth = width
    }

    fun setHeight(height: Int) {
        viewHeight = height
    }

    /** The zoom factor of the card the snapshot was taken from; touch points are divided by it. */
    fun applyZoom(factor: Float) {
        zoom = if (factor > 0f) factor else 1f
        invalidate()
    }

    fun setScale(factor: Float) = applyZoom(factor)

    fun setMagnification(factor: Float) = applyZoom(factor)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (viewWidth > 0 && viewHeight > 0) {
            setMeasuredDimension(viewWidth, viewHeight)
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                parentView?.requestDisallowInterceptTouchEvent(true)
                touchX = event.x
                touchY = event.y
                invalidate()
            }
            MotionEvent.ACTION_UP -> {
                pickColor(event.x, event.y)
                touchX = -1f
                touchY = -1f
                invalidate()
            }
            MotionEvent.ACTION_CANCEL -> {
                touchX = -1f
                touchY = -1f
                invalidate()
            }
        }
        return true
    }

    private fun bitmapPoint(x: Float, y: Float): Pair<Int, Int>? {
        val bmp = bitmap ?: return null
        val bx = (x / zoom).toInt()
        val by = (y / zoom).toInt()
        if (bx < 0 || by < 0 || bx >= bmp.width || by >= bmp.height) return null
        return bx to by
    }

    private fun pickColor(x: Float, y: Float) {
        val bmp = bitmap ?: return
        val (bx, by) = bitmapPoint(x, y) ?: return
        val pixel = bmp.getPixel(bx, by)
        colorListener?.onColorPicked(String.format("#%06X", 0xFFFFFF and pixel))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val bmp = bitmap ?: return
        if (touchX < 0f || touchY < 0f) return
        val (bx, by) = bitmapPoint(touchX, touchY) ?: return
        val cx = touchX
        val cy = (touchY - loupeRadius * 1.5f).coerceAtLeast(loupeRadius)
        val half = (loupeRadius / (zoom * 3f)).toInt().coerceAtLeast(1)
        val src = Rect(bx - half, by - half, bx + half, by + half)
        val dst = RectF(cx - loupeRadius, cy - loupeRadius, cx + loupeRadius, cy + loupeRadius)
        canvas.save()
        val clip = android.graphics.Path().apply { addCircle(cx, cy, loupeRadius, android.graphics.Path.Direction.CW) }
        canvas.clipPath(clip)
        canvas.drawBitmap(bmp, src, dst, null)
        canvas.restore()
        fillPaint.color = bmp.getPixel(bx, by)
        canvas.drawCircle(cx, cy, loupeRadius / 6f, fillPaint)
        canvas.drawCircle(cx, cy, loupeRadius, framePaint)
    }
}
