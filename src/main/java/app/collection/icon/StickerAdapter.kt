/*
 * Shows sticker thumbnails loaded from app assets and reports taps with an edit image path, a
 * print image path and a numeric index. Both paths are built from each sticker name and their own
 * prefixes. The index comes from the name's last two characters. If those do not parse, the index
 * stays null and the error is logged and recorded in Crashlytics, so binding does not fail. Taps
 * go to a StickerClickListener built with this adapter and the values computed at bind time.
 */
package app.collection.icon

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.elsadex.weldevikLinkWide.R
import com.google.firebase.crashlytics.FirebaseCrashlytics

class StickerAdapter(
    private val context: Context, private var stickerList: List<String>,
    private var stickerPathPrefix: String, private var stickerPrintPathPrefix: String,
    private val callback: (path: String, printPath: String, pos: Int?) -> Unit //<path, print path>
) : RecyclerView.Adapter<StickerAdapter.StickerHolder>() {

    inner class StickerHolder(view: View) : RecyclerView.ViewHolder(view) {
        val thumbView: ImageView = view.findViewById(R.id.image_thumb)

        init {
            // Stickers reuse the icon item layout, and its checkmark is always hidden here.
            view.findViewById<View>(R.id.image_checked_icon).visibility = View.INVISIBLE
        }
    }

    /** The click callback under the name StickerClickListener calls. */
    class Listener(private val callback: (path: String, printPath: String, pos: Int?) -> Unit) {
        fun onStickerSelected(path: String, printPath: String, pos: Int?) = callback(path, printPath, pos)
    }

    @JvmField val listener = Listener(callback)

    override fun getItemCount() = stickerList.size

    override fun onBindViewHolder(holder: StickerHolder, position: Int) {
        val stickerName = stickerList[position]
        // For example, the name heart01 gives stickerPathPrefix + heart01_edit.png for display and
        // stickerPrintPathPrefix + heart01.png for printing.
        val path = "$stickerPathPrefix${stickerName}_edit.png"
        val printPath = "$stickerPrintPathPrefix${stickerName}.png"
        var pos: Int? = null
        try {
            // heart01 gives index 1, while a name like heart1 ends in t1 and throws, which leaves
            // pos null.
            pos = Integer.parseInt(stickerName.takeLast(2))
        } catch (e: Exception) {
            val message = "error parsing sticker name index for $stickerName [${e.message}]"
            val error = Exception(message, e)
            Log.e("PrintApp", "E: ${error.message}, err code: 2141, desc: $message")
            FirebaseCrashlytics.getInstance().apply {
                setCustomKey("nserror-code", 2141)
                setCustomKey("nserror-domain", "com.example.printapp")
                setCustomKey("NSLocalizedDescription", message)
            }.recordException(error)
        }
        Glide.with(context)
            .load("file:///android_asset/$path")
            .into(holder.thumbView)

        holder.itemView.setOnClickListener(StickerClickListener(this, path, printPath, pos))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StickerHolder {
        return StickerHolder(
            LayoutInflater.from(context).inflate(
                R.layout.item_collection_icon,
                parent, false
            )
        )
    }
}
