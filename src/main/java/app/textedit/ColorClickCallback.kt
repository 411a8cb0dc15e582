/*
 * Binds color swatches and handles taps for the color panel's ItemAdapter. bindItem sets the
 * swatch drawable and shows the outline on the selected row. onItemClick updates the selection,
 * redraws all rows, and passes the position and the resolved color to clickCallback.
 */
package app.textedit

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.elsadex.weldevikLinkWide.R
import text.style.ColorListModel

internal class ColorClickCallback(
    private val colors: ArrayList<ColorListModel>,
    private val clickCallback: (Int, Int?) -> Unit,
    private val factory: ColorPanelFactory
) : ItemAdapter.ItemCallback<ColorListModel> {

    override fun bindItem(
        view: View,
        item: ColorListModel,
        position: Int,
        isSelected: Boolean
    ) {
        val focusOutline = view.findViewById<ImageView>(R.id.focusOutline)
        val colorIcon = view.findViewById<ImageView>(R.id.colorIcon)

        focusOutline.visibility =
            if (isSelected) View.VISIBLE
            else View.INVISIBLE
        colorIcon.setImageResource(item.resId)
    }

    override fun onItemClick(
        position: Int,
        adapter: ItemAdapter<ColorListModel>,
        holder: RecyclerView.ViewHolder
    ) {
        // Only entries with a color resource ignore a repeat tap. Rows without one, such as the
        // first two rows from buildColorList, report again on every tap even when already
        // selected.
        if (colors[position].resColorId != null) {
            if (position == adapter.selectedPosition) {
                // Color already selected: nothing to do
                return
            }
        }

        adapter.selectedPosition = position

        adapter.notifyDataSetChanged()
        // The resolved color is passed as the nullable second argument, next to the row position.
        clickCallback(position, colors[position].resolveColor(factory.context))
    }
}
