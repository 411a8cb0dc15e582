/*
 * Handles taps on font rows and on a shadow toggle row, and draws both kinds of row. onItemClick
 * clears the selection flag on every non-shadow font before it forwards the tap. It never marks
 * the tapped font selected itself; that is left to onSelected. bindItem draws the shadow row as an
 * on/off icon with a divider, and each font row as a typeface preview with a focus outline.
 */
package app.textedit

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.adapter.ItemAdapter
import com.elsadex.weldevikLinkWide.R
import text.style.FontSelectModel

internal class FontPickerCallback(
    private val fonts: ArrayList<FontSelectModel>,
    private val onSelected: (pos: Int, fontSelectModel: FontSelectModel) -> Unit
) : ItemAdapter.ItemClickListener<FontSelectModel> {
    override fun onItemClick(position: Int) {
        // For shadow position, we do not deselect previous font
        if (fonts[position].isShadow) {
            // The shadow row is forwarded without touching any font's selection, so the current
            // font stays highlighted.
            onSelected(position, fonts[position])
            return
        }

        // Otherwise, deselect every non-shadow font
        fonts.forEach { if (!it.isShadow) { it.isSelected = false } }

        onSelected(position, fonts[position])
    }

    override fun bindItem(view: View, item: FontSelectModel, position: Int) {
        val textPreview = view.findViewById<TextView>(R.id.textPreview)
        val baseImage = view.findViewById<ImageView>(R.id.baseImage)
        val dividerLine = view.findViewById<ImageView>(R.id.dividerLine)
        val focusOutline = view.findViewById<ImageView>(R.id.focusOutline)

        // The shadow row returns early, so the typeface and panel background below are never
        // applied to it.
        if (item.isShadow) {
            when (item.isSelected) {
                true -> baseImage.setImageResource(R.drawable.ic_font_shadow_on)
                false -> baseImage.setImageResource(R.drawable.ic_font_shadow_off)
            }

            dividerLine.visibility = View.VISIBLE
            textPreview.visibility = View.INVISIBLE
            focusOutline.visibility = View.INVISIBLE

            return
        }

        // Only font rows show the focus outline; the shadow row shows its state through its icon.
        focusOutline.visibility =
            if (item.isSelected) View.VISIBLE
            else View.INVISIBLE

        baseImage.setImageResource(R.drawable.bg_text_panel_item)

        dividerLine.visibility = View.INVISIBLE
        textPreview.visibility = View.VISIBLE
        textPreview.typeface = item.typeface
    }
}
