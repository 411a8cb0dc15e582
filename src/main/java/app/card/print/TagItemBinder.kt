/*
 * Binds filter tag chips and handles taps on them on the layout select screen. The selected chip
 * is drawn with a filled purple background and white text. The others get no background and the
 * main text color. Tapping a chip that is not selected moves the adapter selection, redraws the
 * list, scrolls the tag row so the chip sits near the screen center and passes the matching tag to
 * the callback.
 */
package app.card.print

import android.content.res.Resources
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.textedit.ItemAdapter
import com.elsadex.weldevikLinkWide.R
import com.elsadex.instaxwide.ui.greetingprint.GreetingLayoutSelectActivity
import com.elsadex.instaxwide.ui.greetingprint.GreetingLayoutSelectActivity.FilterTag
import java.util.ArrayList

internal class TagItemBinder(
    private val activity: GreetingLayoutSelectActivity,
    private val callback: (tagInfo: FilterTag) -> Unit,
    private val tags: ArrayList<FilterTag>
) : ItemAdapter.ItemCallback<FilterTag> {

    override fun bindItem(itemView: View, model: FilterTag, position: Int, selected: Boolean) {
        val tv = itemView.findViewById<TextView>(R.id.tagTextView)
        tv.text = activity.getString(model.displayTextResId)
        // Both background and color are set in each branch, so a recycled view never keeps the
        // selected look.
        tv.background = if (selected) tv.context.getDrawable(R.drawable.drawable_rounded_box_fill_purple) else null
        tv.setTextColor(tv.context.getColor(if (selected) R.color.white else R.color.mainColor))
    }

    override fun onItemClick(position: Int, adapter: ItemAdapter<FilterTag>, holder: RecyclerView.ViewHolder) {
        val displayMetrics = DisplayMetrics()
        activity.windowManager.defaultDisplay.getMetrics(displayMetrics)
        // Half the display width, which is the x coordinate of the screen center.
        val screenWidthPixels = displayMetrics.widthPixels / 2
        // Tapping the chip that is already selected does nothing, so the callback fires only when
        // the selection changes.
        if (position != adapter.selectedPosition) {
            adapter.selectedPosition = position
            adapter.notifyDataSetChanged()
            val location = IntArray(2)
            holder.itemView.findViewById<TextView>(R.id.tagTextView).getLocationOnScreen(location)
            // 34dp converted to pixels
            val dx = location[0] - screenWidthPixels +
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 34f, Resources.getSystem().displayMetrics).toInt()
            (activity.findViewCached(R.id.filterTagRecyclerView) as RecyclerView)
                .smoothScrollBy(dx, location[1])
            // tags must line up index for index with the adapter's items, or the callback gets the
            // wrong tag.
            callback(tags[position])
        }
    }
}
