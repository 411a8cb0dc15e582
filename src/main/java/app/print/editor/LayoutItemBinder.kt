/*
 * Binds the thumbnails of the layout list and handles taps on them. A tap stores the position as
 * owner.selectedIndex and rebinds the whole list so the border moves. It then scrolls to that item
 * and passes the position to onPositionChanged through a SelectCallbackRunnable posted 1 ms later.
 */
package app.print.editor

import android.graphics.Paint
import android.os.Handler
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.adapter.ItemAdapter
import com.elsadex.weldevikLinkWide.R
import com.elsadex.instaxwide.model.CollagePrintModel

class LayoutItemBinder(
    private val owner: EditCorrectionMenu,
    private val onPositionChanged: (Int) -> Unit
) : ItemAdapter.ItemClickListener<CollagePrintModel> {

    override fun onItemClick(position: Int) {
        owner.selectedIndex = position
        owner.printAdapter?.notifyDataSetChanged()
        owner.rootLayout.findViewById<RecyclerView>(R.id.layoutRecyclerView).scrollToPosition(owner.selectedIndex)

        // The Handler uses the calling thread's Looper, so onPositionChanged runs only after this
        // click handler and the rebind request have returned.
        Handler().postDelayed(SelectCallbackRunnable(onPositionChanged, position), 1)
    }

    override fun bindItem(view: View, item: CollagePrintModel, position: Int) {
        if (position == owner.selectedIndex) {
            view.findViewById<ImageView>(R.id.border).visibility = View.VISIBLE
        } else {
            view.findViewById<ImageView>(R.id.border).visibility = View.INVISIBLE
        }

        val thumb: String = item.thumbnailSmall
        // getIdentifier looks up a drawable by the model's thumbnailSmall name and returns 0 when
        // none matches. Context.getDrawable(0) then throws Resources.NotFoundException.
        val id = owner.context.resources.getIdentifier(
            thumb,
            "drawable",
            owner.context.packageName
        )
        val renderDialogWindowSize = owner.context.getDrawable(id)
        view.findViewById<ImageView>(R.id.image).setImageDrawable(renderDialogWindowSize)
        arrayOf(view.findViewById<ImageView>(R.id.image)).forEach { v ->
            v.setLayerType(ImageView.LAYER_TYPE_SOFTWARE, Paint().apply {
                isAntiAlias = true; isFilterBitmap = true
            })
        }
    }
}
