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

/**
 * Emoji are rendered as text, so the callback always gets a null bitmap. The name is the emoji
 * string itself and pos is the list index.
 */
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

    override fun getItemCount() = emojiList.size

    override fun onBindViewHolder(holder: EmojiHolder, position: Int) {
        holder.emojiTextView.text = emojiList[position]
        holder.itemView.setOnClickListener { callback(null, emojiList[position], position) } // set the click listener when updated the handler as a parameter
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EmojiHolder {
        return EmojiHolder(
            LayoutInflater.from(context).inflate(
                R.layout.item_collection_emoji_icon,
                parent, false
            )
        )
    }
}
