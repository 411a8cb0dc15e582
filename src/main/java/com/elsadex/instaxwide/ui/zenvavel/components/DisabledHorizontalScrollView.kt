package com.elsadex.instaxwide.ui.zenvavel.components

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.HorizontalScrollView

class DisabledHorizontalScrollView : HorizontalScrollView {
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    // Rejects the gesture so the user cannot drag it; scrolling is driven from code only.
    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        // The base handler still runs, so any scroll state it keeps stays in step with the touch
        // stream.
        super.onTouchEvent(ev)
        // super still processes the event, but returning false reports it as unconsumed, so the
        // rest of the gesture is not delivered here.
        return false
    }
}
