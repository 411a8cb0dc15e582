/*
 * RecyclerView adapter that shows each greeting template as an asset thumbnail with its name, and
 * filters the rows by tag. filteredTemplates starts as the full list. TemplateFilter builds a
 * subset in performFiltering, and publishResults swaps that subset in and redraws every row. Each
 * bound row gets an ItemClickListener built from the list shown at bind time and the row position.
 */
package app.greeting.adapter

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import template.model.GreetingTemplateModel
import com.bumptech.glide.Glide
import com.elsadex.weldevikLinkWide.R

class GreetingTemplateAdapter(
    private val context: Context,
    private val templateList: ArrayList<GreetingTemplateModel>,
    private val itemClickListener: OnTemplateClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), Filterable {

    /**
     * Starts as the very same list instance as templateList. Null would count as zero rows in
     * getItemCount.
     */
    private var filteredTemplates: ArrayList<GreetingTemplateModel>? = templateList
    /**
     * Exposes the unfiltered list and is the same instance passed to the constructor.
     */
    @JvmField val templates = templateList
    @JvmField val clickListener = itemClickListener

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_greeting_template_thumb, parent, false)
        return ThumbnailViewHolder(view)
    }

    override fun getItemCount(): Int {
        return filteredTemplates?.count() ?: 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ThumbnailViewHolder).let { vh ->
            filteredTemplates?.let { list ->
                val iconPath = "file:///android_asset/" + list[position].iconImagePath
                Glide.with(context).load(Uri.parse(iconPath)).into(vh.thumbnail)
                vh.titleView.text = list[position].name
                // The listener captures the currently displayed list and position. A later filter
                // does not update listeners that were already bound until the row is bound again.
                vh.itemView.setOnClickListener(ItemClickListener(this, list, position))
            }
        }
    }

    override fun getFilter(): Filter {
        return TemplateFilter()
    }

    inner class TemplateFilter : Filter() {
        override fun performFiltering(constraint: CharSequence?): FilterResults {
            val filterResults = FilterResults()
            // A null constraint gives null here, and an empty one gives the full list. Otherwise a
            // template matches only when one of its tags equals the constraint exactly, as a
            // whole, case-sensitive tag. For example, "birthday" matches tags ["birthday", "kids"]
            // but not ["Birthday"].
            var filteredList = if (constraint == null) {
                null
            } else if (constraint.isEmpty()) {
                templateList
            } else {
                var list = ArrayList<GreetingTemplateModel>()
                templateList.forEach { template ->
                    if (template.filterTags.contains(constraint)) {
                        list.add(template)
                    }
                }
                list as ArrayList<GreetingTemplateModel>?
            }
            // Null falls back to the full list. A constraint with no matches yields an empty list
            // rather than the full one.
            filterResults.values = filteredList ?: templateList
            return filterResults
        }

        override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
            // A missing result also restores the full list.
            filteredTemplates =
                    if (results == null)
                        templateList
                    else
                        results.values as ArrayList<GreetingTemplateModel>
            // The whole list may have changed, so every row is rebound.
            notifyDataSetChanged()
        }
    }

    interface OnTemplateClickListener {
        fun onTemplateClick(template: GreetingTemplateModel, itemPosition: Int)
    }

    /**
     * Looks up the thumbnail and title views once per inflated row.
     */
    open class ThumbnailViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val thumbnail: ImageView = itemView.findViewById(R.id.template_preview)
        val titleView: TextView = itemView.findViewById(R.id.title_template)
    }

    /** The templates shown: the full list or the last filter's result. */
    var displayedTemplates: ArrayList<GreetingTemplateModel>?
        get() = filteredTemplates
        set(value) { filteredTemplates = value }
}
