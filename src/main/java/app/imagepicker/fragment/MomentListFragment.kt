/*
 * Shows media grouped into titled sections, with a header row placed before each group in the
 * grid. onAttach takes a MomentListCallback from the host activity, and onCreate reads the
 * PickerConfig argument. onCreateView creates a MomentAdapter over the flat images list and wraps
 * it in a SectionedGridAdapter. It then flattens callback.getMoments() into that list and records
 * where each group starts. Each recorded start is shifted by the number of headers placed before
 * it, so that adapter positions count one extra row per section. Taps on an item go straight from
 * MomentAdapter to the callback.
 */
package app.imagepicker.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.GridSpacingDecoration
import app.adapter.PositionComparator
import app.adapter.SectionedGridAdapter
import app.adapter.SectionedGridAdapter.Section
import imagepicker.util.ImagePickerUtil
import app.media.file.MediaInfo
import com.elsadex.weldevikLinkWide.R
import java.util.Arrays
import java.util.HashMap

class MomentListFragment : Fragment(){
    /**
     * Assigned in onCreate from the "config" argument; onCreateView reads it, so it throws if no
     * arguments were supplied.
     */
    lateinit var configuration: PickerConfig

    private var callback: MomentListCallback? = null
    private var adapter: SectionedGridAdapter? = null

    private val images = ArrayList<MediaInfo>()

    companion object {
        const val DEFAULT_INDEX = 0
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        if (context !is MomentListCallback) {
            throw RuntimeException("Activity must implement MomentListCallback")
        }
        callback = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.apply {
            configuration = getSerializable("config") as PickerConfig
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val v= inflater.inflate(R.layout.fragment_image_list, container, false)
        val recyclerView = v.findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView?.layoutManager = GridLayoutManager(this.context, configuration.columnCount)
        recyclerView?.addItemDecoration(
            GridSpacingDecoration(
                configuration.spanCount,
                configuration.columnCount,
                configuration.spanCount,
                false
            )
        )

        // Receives the same images list that is filled below, so the adapter needs no copy; the !!
        // calls require an attached fragment.
        val momentAdapter = MomentAdapter(images, this.context!!, callback!!, configuration.colorTheme)
        adapter = SectionedGridAdapter(this.context!!,R.layout.section_text,R.id.section_text,recyclerView,momentAdapter, R.color.button_indication_selected_color)
        recyclerView.adapter = adapter

        val sectionList: MutableList<Section> = ArrayList()

        images.clear()

        // Each map entry becomes one section whose firstPosition is the index where its items
        // begin in images. For example, groups of 3 and 2 items give starts 0 and 3. HashMap
        // iteration order is not defined, so the order of the groups is not fixed.
        for (entry in callback!!.getMoments()) {
            sectionList.add(Section(images.size, entry.key))
            images.addAll(entry.value)
        }

        adapter?.let {
            val dummy = sectionList.toTypedArray()
            // Old sections are removed so a recreated view does not stack duplicate headers.
            it.sections.clear()

            Arrays.sort(dummy, PositionComparator())
            // Counts the headers already placed; each earlier header pushes the later positions
            // down by one row.
            var offset = 0 // offset positions for the headers we're adding

            for (section in dummy) {
                // If the sorted starts are 0 and 3, the headers land at 0 and 3+1=4, because the
                // first header occupies row 0.
                section.sectionedPosition = section.firstPosition + offset
                it.sections.append(section.sectionedPosition, section)
                ++offset
            }

            // Called once after both the items and the sections are in place, so a single refresh
            // covers both.
            it.notifyDataSetChanged()
        }

        return v
    }

    override fun onDetach() {
        super.onDetach()
        // Dropped so the fragment stops referencing the activity; a later onCreateView would throw
        // on callback!!.
        callback = null
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    interface MomentListCallback {
        fun returnSelectedPhoto(photo: MediaInfo)
        fun getMoments() : HashMap<String,ArrayList<MediaInfo>>
    }

    /**
     * Binds only item cells and works with positions in the flat images list; the wrapping adapter
     * adds the header rows.
     */
    class MomentAdapter(private val images: ArrayList<MediaInfo>, private val context: Context, private val listner : MomentListCallback, private val colorTheme: ThemeColor) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_image_list, parent, false)
            return ItemViewHolder(view)
        }

        override fun getItemCount(): Int {
            // Equivalent to images.size, which is 0 for an empty list.
            return if (images.size > 0) images.size else 0
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val itemHolder = holder as ItemViewHolder
            val item = images[position]

            val imgThumbnail = itemHolder.itemView.findViewById<ImageView>(R.id.imgThumbnail)
            val txtVideoDuration = itemHolder.itemView.findViewById<TextView>(R.id.txtVideoDuration)

            // colorTheme comes from the configuration passed at construction and is used when
            // loading each thumbnail.
            ImagePickerUtil.getInstance().loadPhoto(context, item, imgThumbnail, colorTheme)

            if(item.isVideo) {
                txtVideoDuration.visibility = View.VISIBLE
                txtVideoDuration.text = item.name
            }
            else txtVideoDuration.visibility = View.GONE


            // The lambda captures the position from bind time and reads images at that index when
            // the cell is tapped.
            holder.itemView.setOnClickListener {
                val image = images[position]
                listner.returnSelectedPhoto(image)
            }
        }

    }
}
