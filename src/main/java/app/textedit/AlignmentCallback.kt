/*
 * Binds alignment icons into ItemAdapter rows and reports alignment picks. bindItem picks the icon
 * from the row position and shows the outline only on the selected row. onItemClick moves the
 * adapter's selection, redraws all rows, then passes the matching entry of alignments to the
 * listener.
 */
package app.textedit

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.elsadex.weldevikLinkWide.R

internal class AlignmentCallback(
    val factory: ColorPanelFactory,
    private val listener: (Int) -> Unit,
    val alignments: ArrayList<Int>
): ItemAdapter.ItemCallback<Int> {
    override fun bindItem(view: View, item: Int, position: Int, isSelected: Boolean) {
        val imageView = view.findViewById<ImageView>(R.id.imageView)
        val focusOutline = view.findViewById<ImageView>(R.id.focusOutline)

        focusOutline.visibility =
            if (isSelected) View.VISIBLE
            else View.INVISIBLE

        // The icon follows the position, not the item value: row 0 is left, row 1 is center, and
        // any later row is right.
        val drawable = when(position) {
            0 -> factory.context.resources.getDrawable(R.drawable.text_alignment_left)
            1 -> factory.context.resources.getDrawable(R.drawable.text_alignment_center)
            else -> factory.context.resources.getDrawable(R.drawable.text_alignment_right)
        }

        imageView.setImageDrawable(drawable)
    }

    override fun onItemClick(
        position: Int,
        adapter: ItemAdapter<Int>,
        holder: RecyclerView.ViewHolder
    ) {
        // A second tap on the selected row returns here, so the listener fires only when the
        // alignment changes.
        if (position == adapter.selectedPosition)
            return

        adapter.selectedPosition = position
        // A full refresh is needed so the previously selected row loses its outline.
        adapter.notifyDataSetChanged()

        listener(alignments[position])
    }
}
