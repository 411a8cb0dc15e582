/*
 * Owns a MagnifierView and the layout it is attached to. setMagnification stores the factor,
 * re-parents the magnifier to that layout and only then applies the factor. Colors picked through
 * ColorPickBridge reach colorPickCallback as ints.
 */
package app.photo.edit

import android.content.Context
import android.view.ViewGroup
import android.widget.RelativeLayout
import app.textedit.views.MagnifierView

class MagnifierController(
    context: Context,
    private val imageMagnifierLayout: RelativeLayout,
    val imageViewHolder: ViewGroup,
    val colorPickCallback: (Int) -> Unit
) {
    val magnifier = MagnifierView(context)
    @JvmField var magnification = 1F

    fun setMagnification(magnification: Float) {
        this.magnification = magnification
        magnifier.setParentView(imageMagnifierLayout)
        magnifier.setMagnification(magnification)
    }

    val magnifierLayout: RelativeLayout get() = imageMagnifierLayout
}
