/*
 * Wraps another RecyclerView adapter and inserts title header rows into its list, keyed by their
 * position in the combined list. Every combined position is either a header, found in `sections`,
 * or is turned into a base position by subtracting the headers at or before it. Item IDs, view
 * types, view holder creation and binding all follow that rule. The constructor registers an
 * observer on the base adapter and installs a span lookup so that header rows fill a whole grid
 * row. The RecyclerView must already use a GridLayoutManager.
 */
package app.adapter

import android.content.Context
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.GridLayoutManager.SpanSizeLookup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.Adapter
import androidx.recyclerview.widget.RecyclerView.AdapterDataObserver
import androidx.recyclerview.widget.RecyclerView.ViewHolder

class SectionedGridAdapter(
    private val context: Context,
    private val headerLayoutRes: Int,
    private val textViewId: Int,
    recyclerView: RecyclerView,
    private val baseAdapter: Adapter<ViewHolder>,
    private val textColor: Int
) : Adapter<ViewHolder>() {
    /**
     * Keys are positions in the combined list. Each value's `position` is read by toBasePosition,
     * so it has to match its key.
     */
    val sections = SparseArray<Section>()
    init {
        // Each callback refreshes the whole list, since headers shift the base positions.
        baseAdapter.registerAdapterDataObserver(object : AdapterDataObserver() {
            override fun onChanged() {
                this@SectionedGridAdapter.notifyDataSetChanged()
            }

            override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
                this@SectionedGridAdapter.notifyDataSetChanged()
            }

            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                this@SectionedGridAdapter.notifyDataSetChanged()
            }

            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
                this@SectionedGridAdapter.notifyDataSetChanged()
            }
        })
        // The cast throws if the RecyclerView's layout manager has not been set to a
        // GridLayoutManager before construction.
        val gridLayoutManager = recyclerView.layoutManager as GridLayoutManager
        // Section headers span the full row
        gridLayoutManager.spanSizeLookup = object : SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return if (isSection(position)) gridLayoutManager.spanCount else 1
            }
        }
    }

    class SectionViewHolder(itemView: View, textViewId: Int, textColor: Int) : ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById(textViewId)

        init {
            titleView.setTextColor(textColor)
        }
    }

    class Section {
        @JvmField var id: Int
        var title: CharSequence
        var position = 0
        /**
         * Alias for `id`; it has no storage of its own.
         */
        var firstPosition: Int
            get() = id
            set(value) { id = value }
        /**
         * Alias for `position`; reading or writing it goes straight to that field.
         */
        var sectionedPosition: Int
            get() = position
            set(value) { position = value }

        constructor(id: Int, title: CharSequence) {
            this.id = id
            this.title = title
        }
    }

    fun isSection(position: Int): Boolean {
        return sections[position] != null
    }

    /**
     * Loops over the headers in key order and subtracts one for each header at or before
     * `position`, stopping at the first header after it. Example: with headers at 0 and 4,
     * position 5 maps to 3 and position 1 maps to 0. A header position returns -1.
     */
    fun toBasePosition(position: Int): Int {
        if (isSection(position)) return -1
        var offset = 0
        for (i in 0 until sections.size()) {
            if (sections.valueAt(i).position > position) break
            --offset
        }
        return position + offset
    }

    override fun getItemCount(): Int {
        // When the base list is empty no headers are shown either, so an empty list stays empty.
        return if (baseAdapter.itemCount > 0) baseAdapter.itemCount + sections.size() else 0
    }

    override fun getItemId(position: Int): Long {
        // Each header's ID counts down from Int.MAX_VALUE by its index in `sections`, so every
        // header gets its own ID.
        return if (isSection(position)) Int.MAX_VALUE.toLong() - sections.indexOfKey(position).toLong() else baseAdapter.getItemId(
            toBasePosition(position))
    }

    override fun getItemViewType(position: Int): Int {
        // Type 0 is kept for headers, and base types are shifted up by one. onCreateViewHolder
        // undoes that shift.
        return if (isSection(position)) 0 else baseAdapter.getItemViewType(toBasePosition(position)) + 1
    }

    override fun onBindViewHolder(sectionViewHolder: ViewHolder, position: Int) {
        if (isSection(position)) {
            (sectionViewHolder as SectionViewHolder).titleView.text = sections[position]!!.title
        } else {
            baseAdapter.onBindViewHolder(sectionViewHolder, toBasePosition(position))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        if (viewType == 0) {
            val view = LayoutInflater.from(context).inflate(headerLayoutRes, parent, false)
            return SectionViewHolder(view, textViewId, textColor)
        }
        // Subtracts one to undo the shift from getItemViewType before handing the type to the base
        // adapter.
        return baseAdapter.onCreateViewHolder(parent, viewType - 1)
    }
}
