/*
 * Draws text that is shrunk or grown to fill the view, choosing the size by binary search over a
 * pixel range, with each candidate judged by a SizeFitter. Size changes, text edits, typeface
 * changes and line-limit setters all lead to resizeText, which recomputes the usable box and
 * applies the chosen size through the superclass. Nothing is measured until onSizeChanged has run
 * once, because resizeText returns early before that. The max-lines and line-spacing values set
 * here are kept in fields of this class.
 */
package com.elsadex.instaxwide.texteditor.components

import android.content.Context
import android.content.res.Resources
import android.graphics.PointF
import android.graphics.RectF
import android.graphics.Typeface
import android.text.TextPaint
import android.util.AttributeSet
import android.util.SparseIntArray
import android.util.TypedValue
import androidx.emoji.widget.EmojiAppCompatTextView
import app.photo.print.textedit.sizing.TextSizeFitter

class AutoResizeTextView(context: Context, attrs: AttributeSet?) :
    EmojiAppCompatTextView(context, attrs, 0) {
    companion object {
        /**
         * Shared by every instance because it lives in the companion object; TypedValue unit 1 is
         * dp, so this is 600 dp in pixels from the system display metrics (1800 at density 3).
         */
        var maximumDefaultTextSize =
            TypedValue.applyDimension(1, 600f, Resources.getSystem().displayMetrics).toInt()
        var minimumDefaultTextSize =
            TypedValue.applyDimension(1, 1f, Resources.getSystem().displayMetrics).toInt()

    }

    var maximumTextSize = maximumDefaultTextSize.toFloat()
    @JvmField var originalLayoutWidth = 0
    @JvmField var originalLayoutHeight = 0
    @JvmField var defaultRotation = 0.0f
    /**
     * This getter has the same name as the companion's Int field, so the companion field must be
     * named with the class prefix.
     */
    val minimumDefaultTextSize: Float
        get() = AutoResizeTextView.minimumDefaultTextSize.toFloat()
    val maximumDefaultTextSize: Float
        get() = AutoResizeTextView.maximumDefaultTextSize.toFloat()

    var measuredTextWidth = 0
    /**
     * Replaced by a fresh copy of the current paint on every pass of resizeText, so the values it
     * holds reflect the last fit.
     */
    var textPaint = TextPaint(paint)
    private var textBounds = RectF()
    private val sizeFitter : SizeFitter
    private var defaultMaxLines = 100
    var minTextSize = minimumDefaultTextSize
    @JvmField var originalLayoutPosition = PointF(0f,0f)

    fun resizeText() {
        // sizeChanged is false until onSizeChanged runs, so calls made during construction or
        // before the first layout do nothing.
        if (!sizeChanged) return
        textPaint = TextPaint(paint)

        val minTextSize = minTextSize.toInt()
        val measuredHeight = measuredHeight - compoundPaddingBottom - compoundPaddingTop
        // Takes the compound paddings off the width, then 10 dp more: a 1080 px view with no
        // padding at density 3 gives 1080 - 30 = 1050.
        measuredTextWidth = measuredWidth - compoundPaddingLeft - compoundPaddingRight -
                TypedValue.applyDimension(1, 10f, Resources.getSystem().displayMetrics).toInt()

        textBounds.right = measuredTextWidth.toFloat()
        textBounds.bottom = measuredHeight.toFloat()

        // Binary search for the largest text size the fitter accepts within the bounds
        var low = minTextSize
        // The upper bound is one below maximumTextSize; with the defaults at density 1 the search
        // covers 1 to 599 and first probes (1 + 599) ushr 1 = 300.
        var high = maximumTextSize.toInt() - 1
        var bestSize = minTextSize
        while (low <= high) {
            val mid = (low + high) ushr 1
            // A negative result moves the search to larger sizes, a positive one to smaller sizes,
            // and zero stops at mid.
            val result = sizeFitter.compareAt(mid, textBounds)
            if (result < 0) {
                bestSize = low
                low = mid + 1
            } else if (result > 0) {
                high = mid - 1
                bestSize = high
            } else {
                bestSize = mid
                break
            }
        }

        // Uses the superclass setter, because this class's setTextSize override only refits and
        // does not set a size itself.
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, bestSize.toFloat())
    }

    override fun getMaxLines(): Int {
        // Returns the field cached by this class, not the value held by TextView.
        return maxLines
    }

    override fun onSizeChanged(width: Int, height: Int, oldwidth: Int, oldheight: Int) {
        sizeChanged = true
        // Setting the flag before the superclass call lets later resizeText calls run from now on.
        sizeCache.clear()
        super.onSizeChanged(width, height, oldwidth, oldheight)

        // Refits only when a dimension actually changed.
        if(width != oldwidth || height != oldheight) {
            resizeText()
        }
    }

    override fun onTextChanged(text: CharSequence, start: Int, before: Int, after: Int) {
        super.onTextChanged(text, start, before, after)
        // Each text edit resets both bounds, so the search covers the full default range again.
        minTextSize = minimumDefaultTextSize
        maximumTextSize = maximumDefaultTextSize
        resizeText()
    }

    @JvmField var lineSpacingAdd = 0f
    @JvmField var lineSpacingMultiplier = 1f
    /**
     * The values are kept in public fields so other code can read them without asking the layout.
     */
    override fun setLineSpacing(add: Float, mult: Float) {
        super.setLineSpacing(add, mult)
        lineSpacingMultiplier = mult
        lineSpacingAdd = add
    }

    private var maxLines = getMaxLines()


    override fun setLines(lines: Int) {
        super.setLines(lines)
        maxLines = lines
        resizeText()
    }

    override fun setMaxLines(maxlines: Int) {
        // A request for 0 lines maps to defaultMaxLines, which is 100.
        maxLines = if (maxlines == 0) defaultMaxLines else maxlines
        super.setMaxLines(maxLines)
        resizeText()
    }

    override fun setSingleLine() {
        super.setSingleLine()
        maxLines = 1
        resizeText()
    }

    override fun setTextSize(size: Float) {
        // The given size is not applied; the upper bound goes back to the default, and the search
        // then picks the size.
        maximumTextSize = maximumDefaultTextSize
        sizeCache.clear()
        resizeText()
    }


    override fun setTypeface(tf: Typeface?) {
        super.setTypeface(tf)
        minTextSize = minimumDefaultTextSize
        maximumTextSize = maximumDefaultTextSize
        resizeText()
    }

    override fun setSingleLine(singleLine: Boolean) {
        super.setSingleLine(singleLine)
        // Turning single-line off stores -1 in maxLines.
        maxLines = if (singleLine) 1 else -1
        resizeText()
    }


    private val scratchRect: RectF
    private var sizeCache = SparseIntArray()
    private var sizeChanged = false

    /**
     * Property initializers above run first, so sizeChanged is already false and the resizeText
     * call below returns at once.
     */
    init {
        if (maxLines == 0) maxLines = -1
        resizeText()
        scratchRect = RectF()
        textBounds = RectF()
        sizeCache = SparseIntArray()
        textPaint = TextPaint()
        lineSpacingMultiplier = 1.0f
        minTextSize = TypedValue.applyDimension(1, 1f, Resources.getSystem().displayMetrics).toInt().toFloat()
        defaultMaxLines = 100
        originalLayoutPosition = PointF(0.0f, 0.0f)
        // Assigned last, because only resizeText uses it and that method does nothing until a size
        // change.
        sizeFitter = TextSizeFitter(this)
    }

    /**
     * compareAt returns a negative value when the size can grow within rect, a positive value when
     * it must shrink, and zero when it is the size to use.
     */
    interface SizeFitter {
        fun compareAt(size: Int, rect: RectF): Int
    }
}
