/*
 * A generic RecyclerView adapter that tracks a single selected row and hands drawing and click
 * handling to an ItemCallback. Callbacks are expected to change selectedPosition and call
 * notifyDataSetChanged themselves, as the textedit callbacks do.
 */
package app.textedit

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

internal class ItemAdapter<T>(
    val items: ArrayList<T>,
    private val layoutId: Int,
    @JvmField val callback: ItemCallback<T>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface ItemCallback<T> {
        fun bindItem(view: View, item: T, position: Int, isSelected: Boolean)
        fun onItemClick(position: Int, adapter: ItemAdapter<T>, holder: RecyclerView.ViewHolder)
    }

    /**
     * -1 means no row is selected, because no position equals it.
     */
    var selectedPosition = -1

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The selection flag is worked out here, so callbacks never compare positions themselves.
        callback.bindItem(holder.itemView, items[position], position, position == selectedPosition)
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The position is captured when the row is bound, and the click listener is
                // replaced on every bind.
                callback.onItemClick(position, this@ItemAdapter, holder)
            }
        })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
        return ItemViewHolder(itemView)
    }

    open class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
