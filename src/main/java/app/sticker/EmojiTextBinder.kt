/*
 * Puts emoji text into each row and stores that row's text view on the activity as its emoji
 * preview; clicks do nothing.
 */
package app.sticker

import android.view.View
import android.widget.TextView
import androidx.emoji.widget.EmojiAppCompatTextView
import com.elsadex.weldevikLinkWide.R
import com.elsadex.instaxwide.ui.zenvavel.MyCollectionActivity
import app.adapter.ItemAdapter.ItemClickListener

class EmojiTextBinder(private val activity: MyCollectionActivity) : ItemClickListener<String> {

    override fun bindItem(itemView: View, model: String, position: Int) {
        val text = model as String
        val textView = itemView.findViewById<TextView>(R.id.emojiTextView)
        // This cast throws if emojiTextView is not an EmojiAppCompatTextView, and each bind
        // overwrites the field, so it holds the row bound last.
        activity.emojiPreviewView = textView as EmojiAppCompatTextView
        activity.emojiPreviewView!!.text = text
    }
    override fun onItemClick(position: Int) {}
}
