/*
 * Binds each filter name in the filter list and handles taps on it. Binding sets the label and
 * picks an icon by matching the name against localized filter strings. It shows the outline only
 * where the row position equals the panel's current correction mode value. A tap maps the position
 * to a mode and stores it on the panel. It then refreshes the adapter so the outline moves, and
 * passes the mode and position on.
 */
package app.print.editor

import android.graphics.Paint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.dialog.ImageUtils.FilterMode
import app.adapter.ItemAdapter
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.elsadex.weldevikLinkWide.R

class FilterOptionBinder(
    private val editor: CorrectionPanel,
    private val onFilterChanged: (FilterMode, Int) -> Unit
) : ItemAdapter.ItemClickListener<String> {

    override fun bindItem(view: View, item: String, position: Int) {
        view.findViewById<TextView>(R.id.title).text = item

        // Any name that matches none of the three strings gets the fallback icon.
        val iconRes = when (item) {
            editor.context.getString(com.elsadex.weldevikLinkWide.R.string.filter_monochrome) -> 2131231089
            editor.context.getString(com.elsadex.weldevikLinkWide.R.string.filter_sepia) -> 2131231091
            editor.context.getString(com.elsadex.weldevikLinkWide.R.string.filter_auto) -> 2131231087
            else -> 2131231090
        }

        val options = RequestOptions().fitCenter()
        Glide.with(editor.context)
            .load(iconRes)
            .apply(options)
            .into(view.findViewById<ImageView>(R.id.image))

        if (position == editor.correctionMode.value) {
            view.findViewById<ImageView>(com.elsadex.weldevikLinkWide.R.id.imageOutline).visibility = View.VISIBLE
        } else {
            view.findViewById<ImageView>(com.elsadex.weldevikLinkWide.R.id.imageOutline).visibility = View.INVISIBLE
        }

        for (component in arrayOf(view.findViewById<ImageView>(R.id.image))) {
            component.setLayerType(View.LAYER_TYPE_SOFTWARE, Paint().apply {
                isAntiAlias = true
                isFilterBitmap = true
            })
        }
    }

    override fun onItemClick(position: Int) {

        // Position 0 and any position above 3 select NONE.
        var nextMode = FilterMode.NONE;
        when (position) {
            1 -> nextMode = FilterMode.MONOCHROME
            2 -> nextMode = FilterMode.SEPIA
            3 -> nextMode = FilterMode.AUTO
        }
        editor.correctionMode = nextMode
        // A null adapter skips the refresh, but the callback still fires.
        editor.stringAdapter?.notifyDataSetChanged()
        onFilterChanged(nextMode, position)
    }
}
