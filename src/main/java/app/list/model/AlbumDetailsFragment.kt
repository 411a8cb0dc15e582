/*
 * Shows one album's media as a grid and forwards taps to a Listener. The PickerConfig comes from
 * the arguments bundle under the key configuration. The adapter is built once in onCreate over the
 * images list, so whoever fills the grid must change that list in place and notify the adapter.
 * The title and buttons are wired in onViewCreated, where an albumTitle set before the view
 * existed is applied.
 */
package app.list.model

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import imagepicker.util.ImagePickerUtil
import app.adapter.GridSpacingDecoration
import app.adapter.ItemAdapter
import app.media.file.MediaInfo
import app.imagepicker.fragment.PickerConfig
import app.imagepicker.fragment.ThemeColor
import com.elsadex.weldevikLinkWide.R

class AlbumDetailsFragment : Fragment() {

    interface Listener {
        fun onCancel()
        fun onPhotoSelected(photo: MediaInfo)
        fun onAlbumSelected(currentAlbum: String)
    }

    lateinit var configuration: PickerConfig
    var listener: Listener? = null

    var albumTitle: String? = null
    var images = ArrayList<MediaInfo>()
    var adapter: ItemAdapter<MediaInfo>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        arguments?.let {
            // Without arguments, configuration stays uninitialized and later reads in bindItem and
            // onViewCreated throw.
            configuration = it.getSerializable("configuration") as PickerConfig
        }
        adapter = ItemAdapter(images, R.layout.item_image_list, object :
            ItemAdapter.ItemClickListener<MediaInfo> {
            // position indexes images, the same list the adapter displays.
            override fun onItemClick(position: Int) {
                listener?.onPhotoSelected(images[position])
            }

            override fun bindItem(view: View, item: MediaInfo, position: Int) {
                val imgThumbnail = view.findViewById<ImageView>(R.id.imgThumbnail)
                val txtVideoDuration = view.findViewById<TextView>(R.id.txtVideoDuration)
                ImagePickerUtil.sharedInstance.loadPhoto(context!!, item, imgThumbnail, configuration.colorTheme)

                // Videos show the duration label filled with item.name; for other items it is
                // hidden, which also resets recycled views.
                if (item.isVideo()) {
                    txtVideoDuration.visibility = View.VISIBLE
                    txtVideoDuration.text = item.name
                } else {
                    txtVideoDuration.visibility = View.GONE
                }
            }
        })
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_album_details, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // columnCount sets the number of grid columns, and the decoration gets spanCount on both
        // sides of columnCount.
        requireView().findViewById<RecyclerView>(R.id.recyclerViewImages).layoutManager = GridLayoutManager(context, configuration.columnCount)
        requireView().findViewById<RecyclerView>(R.id.recyclerViewImages).addItemDecoration(GridSpacingDecoration(
            configuration.spanCount,
            configuration.columnCount,
            configuration.spanCount,
            false
        ))
        requireView().findViewById<RecyclerView>(R.id.recyclerViewImages).adapter = adapter
        // albumTitle may have been set before this view existed, so it is applied here as well as
        // by the controller.
        requireView().findViewById<TextView>(R.id.txtTitle)?.text = albumTitle
        val btnCancel = requireView().findViewById<Button>(R.id.btnCancel)
        btnCancel.text = configuration.cancelLabel
        requireView().findViewById<LinearLayout>(R.id.btnAlbum).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // An unset title is reported as an empty string.
                listener?.onAlbumSelected(albumTitle ?: "")
            }
        })
        requireView().findViewById<Button>(R.id.btnCancel).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                listener?.onCancel()
            }
        })
    }

}
