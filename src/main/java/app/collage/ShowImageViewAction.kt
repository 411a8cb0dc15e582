/*
 * Callback that makes the held ImageView visible; a null view is ignored.
 */
package app.collage

import android.view.View
import android.widget.ImageView

class ShowImageViewAction(private val imageView: ImageView?) : () -> Unit {
    override fun invoke() {
        imageView?.visibility = View.VISIBLE
    }
}
