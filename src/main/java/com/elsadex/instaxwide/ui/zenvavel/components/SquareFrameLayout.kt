/*
 * Measures a frame layout whose height comes from its own measured width, so the children get a
 * box of fixed ratio.
 */
package com.elsadex.instaxwide.ui.zenvavel.components

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class SquareFrameLayout : FrameLayout {
    var aspectWidth = 1
    var aspectHeight = 1

    constructor(context: Context, set: AttributeSet?) : super(context, set, 0)

    // Height follows the measured width at the ratio aspectHeight / aspectWidth.
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // The first pass settles the width and this pass pins both sides EXACTLY; for example,
        // width 300 with aspectHeight 3 and aspectWidth 4 gives a height of 225.
        super.onMeasure(
            MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(Math.round(measuredWidth.toFloat() * aspectHeight / aspectWidth), MeasureSpec.EXACTLY)
        )
    }
}
