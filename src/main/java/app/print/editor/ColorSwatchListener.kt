/*
 * Draws each color swatch row and handles taps on the text-options color list. A tap on a new
 * swatch moves the adapter's selection and stores it as the owner's scroll offset. It then reports
 * the resolved color with its position and posts a ScrollToCurrentRunnable on the color list.
 */
package app.print.editor

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.textedit.ItemAdapter
import text.style.ColorListModel
import com.elsadex.weldevikLinkWide.R

internal class ColorSwatchListener(
    private val items: ArrayList<ColorListModel>,
    private val owner: TextOptionsController,
    private val onColorSelected: (Int?, Int) -> Unit
) : ItemAdapter.ItemCallback<ColorListModel> {
    override fun bindItem(itemView: View, item: ColorListModel, position: Int, isSelected: Boolean) {
        item as ColorListModel
        val selectedFrame = itemView.findViewById<ImageView>(R.id.focusOutline)
        val swatchImage = itemView.findViewById<ImageView>(R.id.colorIcon)
        // INVISIBLE, unlike GONE, keeps the outline's layout space, so selected and unselected
        // rows have the same size.
        selectedFrame.visibility = if (isSelected) View.VISIBLE else View.INVISIBLE
        swatchImage.setImageResource(item.resId)
    }

    override fun onItemClick(position: Int, adapter: ItemAdapter<ColorListModel>, holder: RecyclerView.ViewHolder) {
        // A swatch whose resColorId is null is handled on every tap, even when it is already
        // selected. Any other swatch is handled only when it differs from the current selection,
        // so tapping the selected color again does nothing.
        if (items[position].resColorId == null || position != adapter.selectedPosition) {
            adapter.selectedPosition = position
            adapter.notifyDataSetChanged()
            owner.scrollOffset = position
            // The color is resolved against the owner's context, and the position is passed along
            // with it.
            onColorSelected(items[position].resolveColor(owner.context), position)
            with(owner.colorRecycleView) {
                // Posting queues the runnable on the list's message queue, so it runs after this
                // handler returns and after the data-set change has been requested.
                post(ScrollToCurrentRunnable(owner))
            }
        }
    }
}
