/*
 * Draws a rounded rectangle inset from the view's edges by four shadow margins, filled with the
 * background colour and carrying a drop shadow, then an optional tinted foreground drawable
 * clipped to the same shape. The constructor reads styled attributes, and a single margin or
 * corner value, when present, overrides the per-side values. onDraw paints the filled shape, and
 * draw runs the superclass pass before it clips and draws the foreground. Layout, size, foreground
 * and gravity changes set needsBoundsUpdate, so the foreground bounds are worked out again on the
 * next draw.
 */
package com.elsadex.instaxwide.components

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import com.elsadex.weldevikLinkWide.R
import app.print.ui.RoundedPathFactory
import app.resources.ResourceIds

class RoundedShadowView(context: Context?, attrs: AttributeSet?) : View(context, attrs, 0) {

    /**
     * Gaps between each view edge and the rounded shape, which leave room for the shadow; the
     * largest one also caps the shadow radius.
     */
    private var shadowMarginTop = 0
    private var shadowMarginLeft = 0
    private var shadowMarginRight = 0
    private var shadowMarginBottom = 0
    private var foregroundDrawable: Drawable? = null

    /**
     * Set by onLayout, onSizeChanged, setForeground and setForegroundGravity, and cleared in draw
     * once the foreground bounds have been recomputed.
     */
    private var needsBoundsUpdate = false
    private var shadowColor = 0
    private var foregroundColor = 0
    private var backgroundColor = 0
    private var shadowRadius = 0f
    private var shadowDx = 0f
    private var shadowDy = 0f
    /**
     * getDimensionPixelSize returns this when an attribute is absent, so a negative result means
     * the per-side values are read instead.
     */
    private val unsetMargin = -1

    /**
     * Reused by Gravity.apply in draw: contentBounds is the container and drawBounds receives the
     * placed rectangle, so draw allocates no new rects for them.
     */
    private val contentBounds = Rect()
    private val drawBounds = Rect()

    private var foregroundGravityFlags = Gravity.FILL
    /**
     * While true, the foreground is placed in the whole view rather than inside its padding.
     */
    private var useFullBounds = true

    /**
     * Fills the rounded shape with the background colour and holds the shadow layer.
     */
    private val shadowPaint: Paint = Paint()
    private var cornerRadiusTopLeft = 0f
    private var cornerRadiusTopRight = 0f
    private var cornerRadiusBottomLeft = 0f
    private var cornerRadiusBottomRight = 0f

    override fun getAccessibilityClassName(): CharSequence? {
        return FrameLayout::class.java.name
    }

    /**
     * Returns the largest of the four margins, for example 8 for margins 4, 8, 2 and 0.
     */
    private fun getShadowMarginMax(): Float {
        val margins = intArrayOf(shadowMarginLeft, shadowMarginTop, shadowMarginRight, shadowMarginBottom)
        var maxValue = margins[0]
        for (margin in margins) {
            if (maxValue < margin) maxValue = margin
        }
        return maxValue.toFloat()
    }

    // The shadow radius is capped at the largest margin, unless all margins are zero.
    private fun getShadowRadius(): Float {
        // For example, a stored radius of 12 with a largest margin of 8 gives 8, but with all
        // margins at 0 it stays 12.
        return if (shadowRadius > getShadowMarginMax() &&
            getShadowMarginMax() != 0f
        ) {
            getShadowMarginMax()
        } else {
            shadowRadius
        }
    }

    private fun setBackgroundClr(value: Int) {
        backgroundColor = value
        invalidate()
    }

    private fun setForegroundColor(value: Int) {
        foregroundColor = value
        // SRC_ATOP tints only the drawable's opaque pixels, so its shape and alpha are kept.
        foregroundDrawable?.setColorFilter(value, PorterDuff.Mode.SRC_ATOP)
    }

    private fun setShadowColor(value: Int) {
        shadowColor = value
        // Each shadow setter passes the capped radius, never the raw stored one.
        applyShadowLayer(getShadowRadius(), shadowDx, shadowDy, value)
    }

    private fun setShadowDx(value: Float) {
        shadowDx = value
        applyShadowLayer(getShadowRadius(), value, shadowDy, shadowColor)
    }

    private fun setShadowDy(value: Float) {
        shadowDy = value
        applyShadowLayer(getShadowRadius(), shadowDx, value, shadowColor)
    }

    private fun setShadowMarginBottom(value: Int) {
        shadowMarginBottom = value
        // The margin setters re-apply the shadow because the radius cap depends on the largest
        // margin.
        applyShadow()
    }

    private fun setShadowMarginLeft(value: Int) {
        shadowMarginLeft = value
        applyShadow()
    }

    private fun setShadowMarginRight(value: Int) {
        shadowMarginRight = value
        applyShadow()
    }

    private fun setShadowMarginTop(value: Int) {
        shadowMarginTop = value
        applyShadow()
    }

    /**
     * Stores the uncapped value and applies the capped one, so a later margin change can work out
     * the cap again from the stored radius.
     */
    private fun setShadowRadius(value: Float) {
        var newValue = value
        if (newValue > getShadowMarginMax() &&
            getShadowMarginMax() != 0f
        ) {
            newValue = getShadowMarginMax()
        }
        shadowRadius = value
        applyShadowLayer(newValue, shadowDx, shadowDy, shadowColor)
    }

    private fun applyShadow() {
        applyShadowLayer(getShadowRadius(), shadowDx, shadowDy, shadowColor)
    }

    private fun applyShadowLayer(radius: Float, dx: Float, dy: Float, color: Int) {
        shadowPaint.setShadowLayer(radius, dx, dy, color)
        invalidate()
    }

    init {
        // The numeric indices below are positions in the ResourceIds.roundedShadowView attribute
        // array.
        val colorsArray = getContext().obtainStyledAttributes(attrs, ResourceIds.roundedShadowView, 0, 0)

        val shadowDefaultColor = context!!.getColor(R.color.shadow_view_default_shadow_color)
        val foregroundDarkColor = context.getColor(R.color.shadow_view_foreground_color_dark)

        // The radius is applied here while every margin is still 0, so it is not capped yet; for
        // example, a radius of 12 is applied as 12, and setting margins of 8 further down calls
        // applyShadow, which lowers it to 8.
        setShadowColor(colorsArray.getColor(8, shadowDefaultColor))
        setForegroundColor(colorsArray.getColor(7, foregroundDarkColor))
        setBackgroundClr(colorsArray.getColor(1, Color.WHITE))
        setShadowDx(colorsArray.getFloat(9, 0f))
        setShadowDy(colorsArray.getFloat(10, 1f))
        setShadowRadius(colorsArray.getDimensionPixelSize(16, 0).toFloat())
        val drawable = colorsArray.getDrawable(0)
        // Has to follow setForegroundColor, because setForeground tints the drawable with the
        // current foregroundColor.
        if (drawable != null) setForeground(drawable)

        // A non-negative value at index 11 sets all four margins; otherwise each side is read on
        // its own and defaults to 0.
        val margin = colorsArray.getDimensionPixelSize(11, unsetMargin)
        if (margin >= 0) {
            setShadowMarginTop(margin)
            setShadowMarginLeft(margin)
            setShadowMarginRight(margin)
            setShadowMarginBottom(margin)
        } else {
            setShadowMarginTop(colorsArray.getDimensionPixelSize(15, 0))
            setShadowMarginLeft(colorsArray.getDimensionPixelSize(13, 0))
            setShadowMarginRight(colorsArray.getDimensionPixelSize(14, 0))
            setShadowMarginBottom(colorsArray.getDimensionPixelSize(12, 0))
        }

        // The -1 sentinel becomes -1f, so a missing shared corner radius falls through to the four
        // per-corner values.
        val radius = colorsArray.getDimensionPixelSize(2, unsetMargin).toFloat()
        if (radius >= 0) {
            cornerRadiusTopLeft = radius
            cornerRadiusTopRight = radius
            cornerRadiusBottomLeft = radius
            cornerRadiusBottomRight = radius
        } else {
            cornerRadiusTopLeft = colorsArray.getDimensionPixelSize(5, 0).toFloat()
            cornerRadiusTopRight = colorsArray.getDimensionPixelSize(6, 0).toFloat()
            cornerRadiusBottomLeft = colorsArray.getDimensionPixelSize(3, 0).toFloat()
            cornerRadiusBottomRight = colorsArray.getDimensionPixelSize(4, 0).toFloat()
        }

        // Recycled only after the last read, because the array cannot be used afterwards.
        colorsArray.recycle()

        // The shape fill uses the background colour, and the shadow layer set on this paint is
        // drawn around it.
        shadowPaint.color = backgroundColor
        shadowPaint.isAntiAlias = true
        shadowPaint.style = Paint.Style.FILL

        // The software layer lets the shadow layer on a path be rendered, which
        // hardware-accelerated drawing does not support on older API levels.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        setWillNotDraw(false)
        // Clears the standard background so that only the rounded fill from onDraw is visible.
        background = null
    }

    override fun draw(canvas: Canvas?) {

        // The superclass pass calls onDraw, which paints the filled shape before the foreground is
        // drawn here.
        super.draw(canvas)

        if (canvas != null) {
            // The save and restore keep the rounded clip from affecting anything drawn after this
            // method.
            canvas.save()
            val dw = measuredWidth
            val dh = measuredHeight

            // For a 200 by 100 view with margins of 8, the shape spans 8,8 to 192,92; the corner
            // radii are passed in the order top-left, top-right, bottom-right, bottom-left.
            val clipPath = RoundedPathFactory.build(shadowMarginLeft,
                shadowMarginTop,
                dw - shadowMarginRight,
                dh - shadowMarginBottom,
                cornerRadiusTopLeft,
                cornerRadiusTopRight,
                cornerRadiusBottomRight,
                cornerRadiusBottomLeft)

            canvas.clipPath(clipPath)

            val foreground = foregroundDrawable
            if (foreground != null) {
                if (needsBoundsUpdate) {
                    needsBoundsUpdate = false
                    val w = right - left
                    val h = bottom - top
                    if (useFullBounds) {
                        // The indexed setter calls Rect.set(left, top, right, bottom), so this
                        // sets the rect to 0,0,w,h.
                        contentBounds[0, 0, w] = h
                    } else {
                        contentBounds[paddingLeft, paddingTop, w - paddingRight] =
                            h - paddingBottom
                    }
                    // Places the drawable's intrinsic size inside contentBounds according to the
                    // gravity; with FILL the result equals contentBounds, for example 0,0,200,100,
                    // and the clip then trims it to the inset rounded shape.
                    Gravity.apply(foregroundGravityFlags,
                        foreground.intrinsicWidth,
                        foreground.intrinsicHeight,
                        contentBounds,
                        drawBounds)
                    foreground.bounds = drawBounds
                }
                foreground.draw(canvas)
            }

            canvas.restore()
        }
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        if (canvas != null) {
            val dw = measuredWidth
            val dh = measuredHeight

            val path = RoundedPathFactory.build(shadowMarginLeft,
                shadowMarginTop,
                dw - shadowMarginRight,
                dh - shadowMarginBottom,
                cornerRadiusTopLeft,
                cornerRadiusTopRight,
                cornerRadiusBottomRight,
                cornerRadiusBottomLeft)

            // The fill comes before the clip so the shadow, which falls outside the path, is not
            // cut off.
            canvas.drawPath(path, shadowPaint)
            canvas.clipPath(path)
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        if (changed) {
            // Only a real change of position or size marks the foreground bounds for
            // recomputation.
            needsBoundsUpdate = changed
        }
    }

    override fun drawableHotspotChanged(x: Float, y: Float) {
        super.drawableHotspotChanged(x, y)

        if (foregroundDrawable != null) {
            // Forwarded so a hotspot-aware foreground, such as a ripple, starts at the touch
            // point.
            foregroundDrawable!!.setHotspot(x, y)
        }
    }

    override fun drawableStateChanged() {
        super.drawableStateChanged()
        if (foregroundDrawable != null &&
            foregroundDrawable!!.isStateful
        ) {
            // Passes states such as pressed on to a stateful foreground so it can change its look.
            foregroundDrawable!!.state = drawableState
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val measuredWidth = getDefaultSize(0, widthMeasureSpec)
        val measuredHeight = getDefaultSize(0, heightMeasureSpec)
        setMeasuredDimension(measuredWidth, measuredHeight)

        val measuredWidthS = -1 == layoutParams.width
        val measuredHeightS = -1 == layoutParams.height

        val marginWidthSpec = if (measuredWidthS) {
            View.MeasureSpec.makeMeasureSpec(measuredWidth - shadowMarginRight -
                    shadowMarginLeft, MeasureSpec.EXACTLY)
        } else {
            widthMeasureSpec
        }

        val marginHeightSpec = if (measuredHeightS) {
            View.MeasureSpec.makeMeasureSpec(measuredHeight - shadowMarginTop -
                    shadowMarginBottom, MeasureSpec.EXACTLY)
        } else {
            heightMeasureSpec
        }

        var maxHeight = 0
        var maxWidth = 0

        run {
            // The desired size starts from the padding alone; for example, left and right padding
            // of 10 give a width of 20.
            val padding = paddingLeft + paddingRight + maxWidth
            maxWidth = padding
            maxWidth = padding
        }

        run {
            val padding = paddingTop + paddingBottom + maxHeight
            maxHeight = padding
            maxHeight = padding
        }

        maxHeight = Math.max(maxHeight, suggestedMinimumHeight)
        maxWidth = Math.max(maxWidth, suggestedMinimumWidth)

        // Resolves through the overridden getForeground, so this is foregroundDrawable.
        val drawable = foreground
        if (drawable != null) {
            maxHeight = Math.max(maxHeight, drawable.minimumHeight)
            maxWidth = Math.max(maxWidth, drawable.minimumWidth)
        }

        // Resolves the desired size against the incoming spec: a desired width of 48 gives 48
        // under AT_MOST 300 and 300 under EXACTLY 300.
        setMeasuredDimension(resolveSizeAndState(maxWidth,
            if (measuredWidthS) widthMeasureSpec else marginWidthSpec,
            0),
            resolveSizeAndState(maxHeight,
                if (measuredHeightS) heightMeasureSpec else marginHeightSpec,
                0))
    }

    protected override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        needsBoundsUpdate = true
    }

    /**
     * The foreground's callback is this view, so accepting it here lets its invalidations and
     * animation scheduling reach the view.
     */
    override fun verifyDrawable(who: Drawable): Boolean {
        return super.verifyDrawable(who) || who === foregroundDrawable
    }

    override fun jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState()
        foregroundDrawable?.jumpToCurrentState()
    }

    override fun getForeground(): Drawable? {
        return foregroundDrawable
    }

    override fun setForeground(drawable: Drawable?) {
        // Detaches the old drawable and cancels its scheduled animation frames before it is
        // replaced.
        foregroundDrawable?.callback = null
        if (foregroundDrawable != null) {
            unscheduleDrawable(foregroundDrawable)
        }

        foregroundDrawable = drawable
        needsBoundsUpdate = true
        drawable?.setColorFilter(foregroundColor, PorterDuff.Mode.SRC_ATOP)

        if (drawable != null) {
            setWillNotDraw(false)
            drawable.callback = this
            if (drawable!!.isStateful) {
                drawable.state = drawableState
            }
            if (this.foregroundGravityFlags == Gravity.FILL) {
                val padding = Rect()
                drawable.getPadding(padding)
            }
        }
        // A layout is requested because onMeasure uses the drawable's minimum size.
        requestLayout()
        invalidate()
    }

    override fun getForegroundGravity(): Int {
        return foregroundGravityFlags
    }

    override fun setForegroundGravity(foregroundGravity: Int) {
        var newForegroundGravity = foregroundGravity
        if (foregroundGravityFlags != newForegroundGravity) {
            // Missing horizontal or vertical gravity is filled in with START or TOP; for example,
            // BOTTOM becomes BOTTOM or START, while FILL already has both and stays the same.
            if (newForegroundGravity and Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK == 0) {
                newForegroundGravity = newForegroundGravity or Gravity.START
            }

            if (newForegroundGravity and Gravity.VERTICAL_GRAVITY_MASK == 0) {
                newForegroundGravity = newForegroundGravity or Gravity.TOP
            }
            foregroundGravityFlags = newForegroundGravity
            needsBoundsUpdate = true

            if (foregroundGravityFlags == Gravity.FILL &&
                foregroundDrawable != null
            ) {
                val padding = Rect()
                foregroundDrawable!!.getPadding(padding)
            }
            this.requestLayout()
            invalidate()
        }
    }
}
