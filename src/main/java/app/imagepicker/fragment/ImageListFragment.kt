/*
 * Shows a grid of media items supplied by the host activity and reports the tapped one back to it.
 * onAttach requires the activity to implement ImageListCallback and keeps it. onCreate reads the
 * PickerConfig argument and builds the adapter over the fragment's images list. onCreateView sets
 * up the grid, then refills that same list from the callback and refreshes the adapter. The
 * adapter calls bindItem for each cell and onItemClick on taps, and both index the shared list.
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
import app.adapter.ItemAdapter
import imagepicker.util.ImagePickerUtil
import app.media.file.MediaInfo
import com.elsadex.weldevikLinkWide.R

class ImageListFragment : Fragment(), ItemAdapter.ItemClickListener<MediaInfo> {
    /**
     * Assigned in onCreate from the "config" argument; reading it earlier, or when no arguments
     * were passed, throws because the lateinit property is still unset.
     */
    lateinit var configuration: PickerConfig

    private var callback: ImageListCallback? = null
    private var adapter: ItemAdapter<MediaInfo>? = null

    /**
     * Handed to the adapter by reference and changed in place, so the adapter sees new contents
     * once notified.
     */
    private val images = ArrayList<MediaInfo>()

    override fun onItemClick(position: Int) {
        // position indexes images directly, so it must match the contents the adapter was last
        // notified about.
        callback?.returnSelectedPhoto(images[position])
    }

    override fun bindItem(view: View, item: MediaInfo, position: Int) {
        val imgThumbnail = view.findViewById<ImageView>(R.id.imgThumbnail)
        val txtVideoDuration = view.findViewById<TextView>(R.id.txtVideoDuration)

        // context!! throws if a cell is bound while the fragment is detached.
        ImagePickerUtil.getInstance().loadPhoto(context!!, item, imgThumbnail, configuration.colorTheme)
        // Non-video items hide the label with GONE so a recycled cell does not keep the previous
        // item's text.
        if(item.isVideo) {
            txtVideoDuration.visibility = View.VISIBLE
            txtVideoDuration.text = item.name
        }
        else txtVideoDuration.visibility = View.GONE
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Fails at attach time so later callback!! uses cannot hit a host that lacks the
        // interface.
        if (context !is ImageListCallback) {
            throw RuntimeException("Activity must implement ImageListFragmentCallback")
        }
        callback = context

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.apply {
            configuration = getSerializable("config") as PickerConfig
        }

        adapter = ItemAdapter(images, R.layout.item_image_list, this)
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
        recyclerView?.adapter = adapter

        images.clear()
        // callback!! depends on onAttach having run; the old contents are cleared first so
        // recreating the view does not duplicate items.
        images.addAll(callback!!.getImages())
        adapter!!.notifyDataSetChanged()

        return v
    }

    override fun onDetach() {
        super.onDetach()
        // Dropped so the fragment stops referencing the activity; taps after this do nothing
        // through the safe call.
        callback = null
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    interface ImageListCallback {
        fun returnSelectedPhoto(photo: MediaInfo)
        fun getImages() : ArrayList<MediaInfo>
    }

}
