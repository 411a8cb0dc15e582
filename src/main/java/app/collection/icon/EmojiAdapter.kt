/*
 * Shows a list of emoji strings as text rows in a RecyclerView. Each row's click goes to a
 * ListItemClickListener built with this adapter and the row position. Listener wraps the
 * constructor callback, so a selection can be reported as an optional bitmap, a name and a
 * position. items exposes the same list for lookups at click time.
 */
package app.collection.icon

import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.emoji.widget.EmojiAppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.elsadex.weldevikLinkWide.R
import com.elsadex.instaxwide.components.RoundedShadowView

class EmojiAdapter(
    private val context: Context,
    private var emojiList: List<String>,
    private val callback: (bitmap: Bitmap?, name: String, pos: Int) -> Unit
) : RecyclerView.Adapter<EmojiAdapter.EmojiHolder>() {

    inner class EmojiHolder(view: View) : RecyclerView.ViewHolder(view) {
        val emojiTextView: EmojiAppCompatTextView = view.findViewById(R.id.emojiTextView)

        init {
            val bg: RoundedShadowView = view.findViewById(R.id.image_bg)
            val emojiImageView: EmojiAppCompatTextView = view.findViewById(R.id.emojiTextView1)
        }
    }

    /** The click callback under the name ListItemClickListener calls. */
    class Listener(private val callback: (bitmap: Bitmap?, name: String, pos: Int) -> Unit) {
        fun onEmojiSelected(bitmap: Bitmap?, name: String, pos: Int) = callback(bitmap, name, pos)
    }

    @JvmField val listener = Listener(callback)

    /** The emoji shown, read at click time. */
    @JvmField val items: List<String> = emojiList

    /**
     * items is copied from emojiList once at construction, so the count and the items match only
     * while emojiList is not reassigned.
     */
    override fun getItemCount() = emojiList.size

    override fun onBindViewHolder(holder: EmojiHolder, position: Int) {
        holder.emojiTextView.text = emojiList[position]
        // A new listener is made on every bind and carries the bound position, so recycled views
        // report their current row.
        holder.itemView.setOnClickListener(ListItemClickListener(this, position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EmojiHolder {
        // The view is inflated with attachToRoot set to false because the RecyclerView attaches it
        // itself.
        return EmojiHolder(
            LayoutInflater.from(context).inflate(
                R.layout.item_collection_emoji_icon,
                parent, false
            )
        )
    }
}
