package app.print.editor

import android.content.Context
import android.util.TypedValue

/** This many dp (or sp when [isDp] is false) in pixels on [context]'s display. */
fun Int.toPx(context: Context, isDp: Boolean): Float =
    TypedValue.applyDimension(
        if (isDp) TypedValue.COMPLEX_UNIT_DIP else TypedValue.COMPLEX_UNIT_SP,
        toFloat(),
        context.resources.displayMetrics
    )
