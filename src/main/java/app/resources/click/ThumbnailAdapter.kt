/*
 * Shows print-history thumbnails in a list. Each row gets a foreground decoration chosen from ten
 * drawables in turn by position, an image loaded with Glide, and a click listener tied to its
 * position. Download and info badges are first hidden, then turned on according to the item's
 * image type and upload flags. The two listener interfaces let a caller handle clicks either
 * directly or through onItemSelected.
 */
package app.resources.click

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.print.history.PrintHistory
import com.elsadex.weldevikLinkWide.R
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory

class ThumbnailAdapter(context: Context, printHistory: ArrayList<PrintHistory>, callback: OnItemClickedListener) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var context: Context = context
    private var historyItems: ArrayList<PrintHistory> = printHistory
    val callback: OnItemClickedListener = callback

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return ThumbnailViewHolder(inflater.inflate(R.layout.list_item_image_history_thumb, parent, false))
    }

    override fun getItemCount() = historyItems.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        val view = (holder as ThumbnailViewHolder)

        // position modulo 10 picks the drawable. For example, position 13 gives 3 and
        // card_foreground3, while positions 0 and 10 give the plain card_foreground.
        val index = Math.abs(position) % 10
        val drawable = when (index) {
            1 -> R.drawable.card_foreground1
            2 -> R.drawable.card_foreground2
            3 -> R.drawable.card_foreground3
            4 -> R.drawable.card_foreground4
            5 -> R.drawable.card_foreground5
            6 -> R.drawable.card_foreground6
            7 -> R.drawable.card_foreground7
            8 -> R.drawable.card_foreground8
            9 -> R.drawable.card_foreground9
            else -> R.drawable.card_foreground
        }
        view.cardForeground.setImageResource(drawable)

        // The listener is given this adapter and the bound position, so the position is fixed when
        // the row is bound.
        view.thumbnail.setOnClickListener(ToolbarClickListener(this, position))
        // Rows are recycled, so both badges are hidden before the type-specific branch may show
        // one again.
        view.downloadIcon.visibility = View.GONE
        view.infoIcon.visibility = View.GONE
        context.run {
            // Cross-fade of 500 ms when the thumbnail is loaded
            val transitionOptions = DrawableTransitionOptions()
            transitionOptions.crossFade(DrawableCrossFadeFactory.Builder(500).setCrossFadeEnabled(false).build())
            // The image is loaded from the stored path with the adapter's context and put into the
            // thumbnail view.
            Glide.with(this).load(historyItems[position].imageHistory.imagePath)
                .transition(transitionOptions)
                .into(view.thumbnail)
        }

        // Type 3 shows the download badge. Types 2 and 5 may show the info badge. Types 0, 1, 4
        // and any other value keep both badges hidden.
        when (historyItems[position].imageHistory.imageType) {
            0 -> {
                view.downloadIcon.visibility = View.GONE
                view.infoIcon.visibility = View.GONE
            }
            1 -> {
                view.downloadIcon.visibility = View.GONE
                view.infoIcon.visibility = View.GONE
            }
            2 -> {
                val soundChekiEntity = historyItems[position].soundChekiEntity
                // The info badge appears when the entity exists and either its image or its audio
                // has not been uploaded. If both flags are true, or the entity is null, it stays
                // hidden.
                if ((soundChekiEntity != null && !soundChekiEntity.isImageUploaded) ||
                    (soundChekiEntity != null && !soundChekiEntity.isAudioUploaded)
                ) {
                    view.infoIcon.visibility = View.VISIBLE
                }
            }
            5 -> {
                val customTextPrintEntity = historyItems[position].customTextPrintEntity
                // Same rule as for sound items, but checking the text upload flag instead of the
                // audio one.
                if ((customTextPrintEntity != null && !customTextPrintEntity.isImageUploaded) ||
                    (customTextPrintEntity != null && !customTextPrintEntity.isTextUploaded)
                ) {
                    view.infoIcon.visibility = View.VISIBLE
                }
            }
            4 -> {
                view.downloadIcon.visibility = View.GONE
                view.infoIcon.visibility = View.GONE
            }
            3 -> {
                view.downloadIcon.visibility = View.VISIBLE
            }
            else -> {
                view.downloadIcon.visibility = View.GONE
                view.infoIcon.visibility = View.GONE
            }
        }
    }

    /**
     * Looks up the thumbnail, the two badges and the foreground image by id from the inflated row
     * layout.
     */
    internal class ThumbnailViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val thumbnail: ImageView = itemView.findViewById(R.id.imageViewThumb)
        var downloadIcon:ImageView = itemView.findViewById(R.id.downloadIcon)
        var infoIcon:ImageView = itemView.findViewById(R.id.infoIcon)
        var cardForeground:ImageView = itemView.findViewById(R.id.cardForegroundImage)

    }

    interface OnItemClickedListener {
        fun onItemClicked(position: Int)
    }

    /**
     * Implementers only need to supply onItemSelected, because clicks are passed to it by default.
     */
    interface OnItemSelectedListener : OnItemClickedListener {
        fun onItemSelected(position: Int)

        override fun onItemClicked(position: Int) = onItemSelected(position)
    }
}
