/*
 * Builds the album list of an image picker: onCreate groups media into `albums` (by folder) and
 * `moments` (by date) and turns them into a flat list of row labels for ItemAdapter. The row
 * layout is fixed by index: 0 and 2 are headings, 1 is the moments row, and 3 onward are album
 * names. bindItem draws those rows, and onItemClick reports picks to the host activity through
 * AlbumListCallback. For video-only pickers, onCreate builds the date groups itself from a
 * MediaStore query; other media types come from ImagePickerUtil. The adapter is made in onCreate
 * and attached in onCreateView, so onCreate has to succeed first.
 */
package app.imagepicker.fragment

import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.ItemAdapter
import app.media.file.MediaInfo
import com.elsadex.weldevikLinkWide.R
import java.util.Calendar
import imagepicker.util.ImagePickerUtil

class AlbumListFragment : Fragment(), ItemAdapter.ItemClickListener<String> {
    private var configuration: PickerConfig? = null
    private var callback: AlbumListCallback? = null
    /**
     * Rows in display order: three labels, then album names. An empty list means no rows are
     * shown.
     */
    private var items: ArrayList<String> = ArrayList()
    private var adapter: ItemAdapter<String>? = null
    /**
     * Set in onCreate before the adapter exists, so bindItem and onItemClick find them assigned.
     */
    private lateinit var moments: HashMap<String, ArrayList<MediaInfo>>
    private lateinit var albums: HashMap<String, ArrayList<MediaInfo>>

    interface AlbumListCallback {
        fun onAlbumSelected(title: String, photos: ArrayList<MediaInfo>)
        fun onMomentSelected(title: String, moments: HashMap<String, ArrayList<MediaInfo>>)
    }

    /**
     * Heading rows at 0 and 2 ignore clicks. Row 1 hands over the whole date map. Any other row
     * looks up its album by the name it shows, which came from `albums` keys, so the `!!` finds an
     * entry.
     */
    override fun onItemClick(position: Int) {
        if(position==0 || position==2) return
        if(position==1) {
            callback?.onMomentSelected(items[position], moments)
        }else {
            callback?.onAlbumSelected(items[position], albums[items[position]]!!)
        }
    }


    /**
     * Rows are recycled, so both containers have their visibility set on every bind. Otherwise a
     * heading could still show in a reused album row.
     */
    override fun bindItem(view: View, model: String, position: Int) {
        // Every thumbnail is loaded with the fixed LIGHT theme.
        val theme = ThemeColor.LIGHT
        val headingContainer = view.findViewById<ConstraintLayout>(R.id.headingContainer)
        val itemContainer = view.findViewById<ConstraintLayout>(R.id.itemContainer)
        if(position==0 || position==2){
            headingContainer.visibility = VISIBLE
            itemContainer.visibility = GONE
            val heading = view.findViewById<TextView>(R.id.txtHeading)
            heading.text = model
        }else{
            headingContainer.visibility = GONE
            itemContainer.visibility = VISIBLE
            val thumbnail = view.findViewById<ImageView>(R.id.imgThumbnail)
            val txtTitle = view.findViewById<TextView>(R.id.txtTitle)
            val txtSubTitle = view.findViewById<TextView>(R.id.txtSubTitle)
            val arrowIndicator = view.findViewById<ImageView>(R.id.imgArrowIndicator)
            // The arrow shows only when multiple selection is allowed.
            arrowIndicator.visibility = if(configuration!!.allowMultiple) VISIBLE  else GONE
            txtTitle.text = model
            if(position==1){
                txtSubTitle.visibility = VISIBLE
                // The moments row shows no count, but the subtitle is cleared so a recycled row
                // does not keep an old number.
                txtSubTitle.text = ""
                // Row 1 exists only when `moments` has entries, so index 0 is present. The
                // thumbnail comes from the first item of the first group in the map's order.
                val momentsList = moments.keys.toList()
                val first = momentsList[0]
                val item = moments[first]
                if(item!=null) {
                    if (item.size > 0) {
                        context?.let {
                            configuration!!
                            ImagePickerUtil.instance.loadPhoto(
                                it,
                                item[0], thumbnail, theme
                            )
                        }
                    }
                }
            }else{
                txtSubTitle.visibility = VISIBLE
                val images = albums[model]
                if(images!=null) {
                    // Album rows show their item count and use the first item as the thumbnail.
                    txtSubTitle.text = images.size.toString()
                    context?.let {
                        configuration!!
                        ImagePickerUtil.instance.loadPhoto(it, images[0], thumbnail, theme)
                    }
                }
            }
        }

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity must implement AlbumListCallback. Otherwise attaching fails at once.
        if (context !is AlbumListCallback) {
            throw RuntimeException("Activity must implement AlbumListFragmentCallback")
        }
        callback = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // The cast to the non-null PickerConfig type throws if the bundle has no value under
            // "configuration".
            configuration = it.getSerializable("configuration") as PickerConfig
        }
        context?.let { ct ->
            configuration?.applyDefaultLabels(ct)
            configuration?.let { config ->
                //set configuration for filter
                MediaInfo.setSupportedExtensions(config.fileTypes.extensions)

                // Video-only pickers build the date groups here. A LinkedHashMap keeps the order
                // of the DATE_TAKEN DESC query, so newer days come first before sorting.
                if (config.mediaType == MediaType.VIDEO_ONLY) {
                        albums = ImagePickerUtil.instance.getVideosByFolder(ct)
                        var videosByDate: HashMap<String, ArrayList<MediaInfo>> = LinkedHashMap()
                            val dateFormat = ImagePickerUtil.instance.getDateFormat(ct)
                                var columnDataIndex: Int
                                var columnIdIndex: Int
                                var columnDescriptionIndex: Int
                                var columnMimeTypeIndex: Int
                                var columnDateTakenIndex: Int
                                var columnDateAddedIndex: Int
                                var columnDurationIndex: Int
                                val projection = arrayOf(
                                    MediaStore.Video.Media.DATA,
                                    MediaStore.Video.Media.MIME_TYPE,
                                    MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                                    MediaStore.Video.Media.DATE_TAKEN,
                                    MediaStore.Video.Media.DATE_ADDED,
                                    MediaStore.Video.Media._ID,
                                    MediaStore.Video.Media.DATA,
                                    MediaStore.Video.Media.DURATION
                                )
                                val uri: Uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                                val cursor: Cursor? =
                                    ct.contentResolver.query(
                                        uri,
                                        projection,
                                        null,
                                        null,
                                        MediaStore.Video.Media.DATE_TAKEN + " DESC"
                                    )
                                if (cursor != null) {
                                    // Both the description and the data indexes point at the DATA
                                    // column.
                                    columnDescriptionIndex =
                                        cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)
                                    columnDurationIndex =
                                        cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION)
                                    columnIdIndex =
                                        cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID)
                                    columnDataIndex =
                                        cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)
                                    columnMimeTypeIndex =
                                        cursor.getColumnIndexOrThrow(MediaStore.Video.Media.MIME_TYPE)
                                    columnDateTakenIndex =
                                        cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_TAKEN)
                                    columnDateAddedIndex =
                                        cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_ADDED)
                                    // Each row is parsed inside its own try block. A row that
                                    // throws is logged and left out, and the loop carries on.
                                    while (cursor.moveToNext()) {
                                        try {
                                            val item = MediaInfo(
                                                cursor.getString(columnDataIndex),
                                                cursor.getString(columnMimeTypeIndex)
                                            )
                                            // `title` holds the row's _ID. On API levels above P
                                            // it is also appended to the video content URI to
                                            // build the item's `uri`.
                                            item.title = cursor.getString(columnIdIndex)
                                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                                                item.uri =
                                                    Uri.withAppendedPath(
                                                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                                                        item.title
                                                    )
                                            }
                                            var dateTakenInMillis =
                                                cursor.getLong(columnDateTakenIndex)
                                            // When DATE_TAKEN is 0 the code falls back to
                                            // DATE_ADDED. A 10-digit value is multiplied by 1000,
                                            // so 1234567890 becomes 1234567890000. Values of any
                                            // other length are used unchanged.
                                            if (dateTakenInMillis == 0L) {
                                                val dateAddedInSeconds =
                                                    cursor.getLong(columnDateAddedIndex)
                                                dateTakenInMillis = dateAddedInSeconds
                                                val length = dateAddedInSeconds.toString().length
                                                // DATE_ADDED is in seconds; convert to millis
                                                if (length == 10) {
                                                    dateTakenInMillis *= 1000
                                                }
                                            }
                                            // The time is cut back to local midnight, so every
                                            // video from the same day formats to the same key.
                                            val cal = Calendar.getInstance()
                                            cal.timeInMillis = dateTakenInMillis
                                            cal[Calendar.HOUR_OF_DAY] = 0
                                            cal[Calendar.MINUTE] = 0
                                            cal[Calendar.SECOND] = 0
                                            cal[Calendar.MILLISECOND] = 0
                                            val dateTaken = cal.time
                                            val key = dateFormat.format(dateTaken)
                                            // Only videos get the file path as description and a
                                            // formatted duration as name. Other types are logged
                                            // but still added to their day group.
                                            if (item.isVideo) {
                                                item.description = cursor.getString(columnDescriptionIndex)
                                                item.name = ImagePickerUtil.instance.formatDuration(
                                                    cursor.getLong(
                                                        columnDurationIndex
                                                    )
                                                )
                                            } else {
                                                Log.w(
                                                    "ImagePicker",
                                                    "File not supported " + item.mimeType
                                                )
                                            }
                                            // Appends to the day's list, or starts a new one for
                                            // the first item of that day.
                                            if (videosByDate.containsKey(key)) {
                                                val list = videosByDate[key]
                                                list?.add(item)
                                            } else {
                                                videosByDate[key] = arrayListOf(item)
                                            }
                                        } catch (ex: java.lang.Exception) {
                                            ex.printStackTrace()
                                        }
                                    }
                                    cursor.close()
                                }
                        // Sorting is skipped for an empty map, and the sorted map replaces the one
                        // built above.
                        if(videosByDate.isNotEmpty()) {
                            videosByDate =
                                ImagePickerUtil.instance.sortMapByDate(
                                    videosByDate,
                                    dateFormat
                                )
                        }
                        moments = videosByDate
                } else  {
                    // Image-only pickers pass false to both ImagePickerUtil calls. Every other
                    // non-video type passes true.
                    if (config.mediaType == MediaType.IMAGE_ONLY) {
                        albums = ImagePickerUtil.instance.getImagesByFolder(ct, false)
                        moments = ImagePickerUtil.instance.getMediaByDate(ct, false)
                    } else {
                        albums = ImagePickerUtil.instance.getImagesByFolder(ct, true)
                        moments = ImagePickerUtil.instance.getMediaByDate(ct, true)
                    }
                }
                // Rows are rebuilt from scratch. If `moments` is empty, no labels or albums are
                // added and the list stays empty.
                items.clear()
                if(moments.size>0) {
                    configuration?.let {
                        items.add(it.photosLabel)
                        items.add(it.momentsLabel)
                        items.add(it.albumsLabel)
                        // Album names are sorted ascending by item count and then reversed, so the
                        // largest comes first. Counts A=3, B=10, C=1 give B, A, C.
                        items.addAll(
                            albums.keys.toList().sortedBy { albums[it]?.size }.reversed()
                        )
                    }
                }
                // The fragment is passed as ItemAdapter's ItemClickListener, so binding and clicks
                // come back to bindItem and onItemClick.
                adapter = ItemAdapter(
                    items,
                    R.layout.item_album_list,
                    this
                )
            } ?: run {
                // Reached only when the context is present but no configuration was read, which
                // happens when the fragment has no arguments.
                throw Exception("pass ImagePickerActivityConfiguration as bundle")
            }
        }
    }

    /**
     * The list uses a vertical LinearLayoutManager. The adapter is null here if onCreate had no
     * context and never built it.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_image_list, container, false)
        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)
        val layoutManager = LinearLayoutManager(context)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        return view
    }

    override fun onDetach() {
        super.onDetach()
        // Clearing the callback means later clicks, which use safe calls, no longer reach the
        // detached activity.
        callback = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
