package app.print.editor

import android.content.res.Resources
import android.util.TypedValue

/** How far the edit panels slide: 111dp from system metrics (222 px at density 2). */
object PanelMetrics {
    @JvmStatic
    val slideDistance: Int = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 111f, Resources.getSystem().displayMetrics).toInt()
}
