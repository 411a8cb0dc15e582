/*
 * Shows icon entities as thumbnail rows with multi-select checkmarks. selectedItems stores only
 * the selected positions. toggleSelection flips one position and redraws that row. getSelectedIds
 * returns the selected positions in ascending key order. Binding loads the icon file with Glide,
 * tints white icons with a fixed grey and attaches an ItemClickListener built with the adapter,
 * the holder and the position.
 */
package app.collection.icon

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.util.SparseBooleanArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.print.history.FGIconEntity
import com.bumptech.glide.Glide
import com.elsadex.weldevikLinkWide.R
import java.io.File

class IconSelectAdapter(
    iconsList: List<FGIconEntity>,
    val context: Context,
    val callbackZenvavel: IconSelectListener
) : RecyclerView.Adapter<IconSelectAdapter.IconHolder>() {

    var icons: List<FGIconEntity> = iconsList
    /**
     * Keyed by row position, not by entity. The constructor size is only a capacity hint.
     */
    var selectedItems: SparseBooleanArray = SparseBooleanArray(icons.size)
    var selectionEnabled = false

    /**
     * The returned values are row positions, which are the sparse array keys. The list is empty
     * when nothing is selected.
     */
    fun getSelectedIds(): List<Int> {
        val selectedIds = ArrayList<Int>(selectedItems.size())
        for (i in 0 until selectedItems.size()) {
            selectedIds.add(selectedItems.keyAt(i))
        }
        return selectedIds
    }

    fun toggleSelection(position: Int): Boolean {
        val selected: Boolean
        // Deselecting deletes the key instead of storing false, so size() counts only selected
        // rows.
        if (selectedItems.get(position, false)) {
            selectedItems.delete(position)
            selected = false
        } else {
            selectedItems.put(position, true)
            selected = true
        }
        notifyItemChanged(position)
        return selected
    }

    inner class IconHolder(view: View) : RecyclerView.ViewHolder(view) {
        var itemPosition: Int = 0
        val thumbView: ImageView = view.findViewById(R.id.image_thumb)
        val checkedIconView: ImageView = view.findViewById(R.id.image_checked_icon)

        init {
            // This holder-level listener is replaced on every bind by the ItemClickListener that
            // onBindViewHolder sets.
            itemView.setOnClickListener(HolderClickListener(this@IconSelectAdapter, this))
        }

        fun setChecked(checked: Boolean) {
            checkedIconView.visibility = if (checked) View.VISIBLE else View.INVISIBLE
        }
    }

    override fun getItemCount() = icons.size

    override fun onBindViewHolder(holder: IconHolder, position: Int) {
        when {
            selectedItems.get(position, false) -> holder.setChecked(true)
            else -> holder.setChecked(false)
        }
        holder.itemPosition = position
        Glide.with(context)
            .load(File(icons[position].iconPath))
            .into(holder.thumbView)
        // The else branch must clear the filter because a recycled ImageView would otherwise keep
        // the previous item's grey tint.
        if (icons[position].isWhite) {
            holder.thumbView.setColorFilter(Color.parseColor("#B2B2B2"), PorterDuff.Mode.SRC_ATOP)
        } else {
            holder.thumbView.clearColorFilter()
        }
        holder.itemView.setOnClickListener(
            ItemClickListener(
                this,
                holder,
                position
            )
        ) // set the click listener when updated the handler as a parameter
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IconHolder {
        return IconHolder(
            LayoutInflater.from(context).inflate(
                R.layout.item_collection_icon,
                parent, false
            )
        )
    }
}
