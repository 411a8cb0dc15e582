package app.resources.click

import android.view.View

/**
 * Tap on a history thumbnail: hands the position bound to the cell to the adapter's callback.
 */
class ToolbarClickListener(private val adapter: ThumbnailAdapter, private val position: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        adapter.callback.onItemClicked(position)
    }
}
