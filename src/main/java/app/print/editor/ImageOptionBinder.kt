/*
 * Binds template thumbnails and handles taps on them. A row shows its border only when its
 * position is the panel's selected index. Its icon is loaded from the app's assets using the
 * template's icon path. A tap stores the new index, refreshes the panel's adapter so the border
 * moves, scrolls the layout list to it, and then hands the position to the callback.
 */
package app.print.editor

import android.graphics.Paint
import android.net.Uri
import android.os.Handler
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.adapter.ItemAdapter
import com.bumptech.glide.Glide
import com.elsadex.weldevikLinkWide.R
import template.model.GreetingTemplateModel

class ImageOptionBinder(
    private val presenter: CorrectionPanel,
    private val onPositionChanged: (Int) -> Unit
) : ItemAdapter.ItemClickListener<GreetingTemplateModel> {
    override fun bindItem(view: View, item: GreetingTemplateModel, position: Int) {
        if (position == presenter.selectedIndex)
            view.findViewById<ImageView>(R.id.border).visibility = View.VISIBLE
        else
            view.findViewById<ImageView>(R.id.border).visibility = View.INVISIBLE

        Glide.with(presenter.context)
            .load(Uri.parse("file:///android_asset/" + item.iconImagePath))
            .into(view.findViewById(R.id.image) as ImageView)


        for (component in arrayOf(view.findViewById<ImageView>(R.id.image))) {
            (component as View).setLayerType(View.LAYER_TYPE_SOFTWARE, Paint().apply {
                isAntiAlias = true
                isFilterBitmap = true
            })
        }
    }

    override fun onItemClick(position: Int) {
        presenter.selectedIndex = position
        presenter.filterAdapter?.notifyDataSetChanged()
        presenter.rootLayout.findViewById<RecyclerView>(R.id.layoutRecyclerView).scrollToPosition(presenter.selectedIndex)
        // The callback is posted with a 1 ms delay on the current thread's looper. It therefore
        // runs after this click handler has returned, not inside it.
        Handler().postDelayed(SelectCallbackRunnable2(onPositionChanged, position), 1 )

    }

}
