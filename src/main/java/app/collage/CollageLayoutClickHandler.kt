/*
 * Binds each collage layout row to a drawable looked up by the name in the model's thumbnailLarge.
 * On a click, if the activity allows it, it opens ImageEditorActivity in collage mode with the
 * tapped position as the layout id.
 */
package app.collage

import android.content.Intent
import android.view.View
import android.widget.ImageView
import app.dialog.token.ScreenName
import com.elsadex.instaxwide.model.CollagePrintModel
import com.elsadex.instaxwide.ui.collageprint.CollageLayoutSelectActivity
import com.elsadex.instaxwide.ui.imageeditor.ImageEditorActivity
import app.adapter.ItemAdapter.ItemClickListener
import com.elsadex.weldevikLinkWide.R

class CollageLayoutClickHandler(private val activity: CollageLayoutSelectActivity) : ItemClickListener<Any> {

    override fun bindItem(itemView: View, model: Any, position: Int) {
        // The cast throws ClassCastException if the adapter supplies any model other than
        // CollagePrintModel.
        val collageModel = model as CollagePrintModel
        // getIdentifier returns 0 when no drawable has that name, and getDrawable(0) then throws
        // Resources.NotFoundException.
        val layoutID = activity.resources.getIdentifier(
            collageModel.thumbnailLarge,
            "drawable",
            activity.packageName
        )
        itemView.findViewById<ImageView>(R.id.image).setImageDrawable(activity.getDrawable(layoutID))
    }

    override fun onItemClick(position: Int) {
        if (activity.allowClick()) {
            Intent(activity, ImageEditorActivity::class.java).run {
                putExtra("printType", 0)
                // The adapter position itself is passed as the layout id, so the list order must
                // match the ids the editor expects.
                putExtra("collageLayoutID", position)
                activity.startActivity(this)
                ImageEditorActivity.defaultPrintType = ScreenName.COLLAGE_PRINT
            }
        }
    }
}
