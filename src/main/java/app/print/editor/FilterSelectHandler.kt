/*
 * Applies the chosen filter through the panel callback. It then scrolls the filters list to the
 * tapped position.
 */
package app.print.editor

import androidx.recyclerview.widget.RecyclerView
import app.dialog.ImageUtils.FilterMode
import com.elsadex.weldevikLinkWide.R

class FilterSelectHandler(private val editor: CorrectionPanel) : (FilterMode, Int) -> Unit{
    override fun invoke(effect: FilterMode, position: Int) {
        editor.callback.applyFilter(effect)
        editor.rootLayout.findViewById<RecyclerView>(R.id.filtersRecyclerView).scrollToPosition(position)
    }
}
