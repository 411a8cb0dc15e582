/*
 * Shows a picker screen that scans device media into named folders, lists the folders in a
 * slide-down panel and shows the chosen folder as a grid. onCreate reads a PickerConfig from the
 * launching intent, fills `albums` and the sorted `albumNames`, then wires two ItemAdapters over
 * the shared `albumNames` and `images` lists. loadAlbum refills `images` in place, with a camera
 * tile always at index 0, and refreshes the grid. A tap on that tile or on any media item reaches
 * returnResult, which sets a result intent and finishes the activity.
 */
package jp.co.elsadex.imagepickerlibrary.v3

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.SystemClock
import android.util.TypedValue
import android.view.View
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import imagepicker.util.ImagePickerUtil
import app.adapter.GridSpacingDecoration
import app.adapter.ItemAdapter
import app.imagepicker.fragment.MediaType
import app.imagepicker.fragment.PickerConfig
import app.media.file.MediaInfo
import com.elsadex.weldevikLinkWide.R
import java.io.File

/**
 * Looked up with findViewById on every access rather than cached, so it is only usable after
 * setContentView.
 */
private val ImagePickerV3Activity.albumsContainer: View get() = findViewById(R.id.albumsContainer)
private val ImagePickerV3Activity.txtTitle: TextView get() = findViewById(R.id.txtTitle)

class ImagePickerV3Activity : AppCompatActivity() {
    private lateinit var configuration: PickerConfig

    // Maps folder name to its media list; assigned only inside the extras block of onCreate.
    private lateinit var albums: HashMap<String, ArrayList<MediaInfo>>
    private val albumNames = ArrayList<String>()
    private var albumAdapter: ItemAdapter<String>? = null

    private val images = ArrayList<MediaInfo>()
    private var imageAdapter: ItemAdapter<MediaInfo>? = null

    // Set to the state the panel is heading to before its animation starts, so it reads true while
    // the open animation is still running.
    private var albumsExpanded = false
    // Time in elapsedRealtime milliseconds of the last accepted toggle; 0 lets the first click
    // through.
    private var lastToggleTime = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image_picker_v3)

        intent?.extras?.let {
            configuration = it.getSerializable("configuration") as PickerConfig
            configuration.applyDefaultLabels(this)
            // Registered before the folder scan below runs.
            MediaInfo.setSupportedExtensions(configuration.fileTypes.extensions)
            // VIDEO_ONLY loads videos, IMAGE_ONLY loads images with the flag false, and every
            // other media type loads images with the flag true.
            if (configuration.mediaType == MediaType.VIDEO_ONLY) {
                albums = ImagePickerUtil.getInstance().getVideosByFolder(this)
            } else if (configuration.mediaType == MediaType.IMAGE_ONLY) {
                albums = ImagePickerUtil.getInstance().getImagesByFolder(this, false)
            } else {
                albums = ImagePickerUtil.getInstance().getImagesByFolder(this, true)
            }
        }

        if (albums.size > 0) {
            albumNames.addAll(albums.keys)
            // Sorts ascending by folder item count and then reverses, so the largest folder comes
            // first: counts A=3 and B=10 give [B, A].
            albumNames.sortWith(Comparator { o1, o2 -> compareValues(albums[o1]?.size, albums[o2]?.size) })
            albumNames.reverse()
        }

        val albumItemClick = object : ItemAdapter.ItemClickListener<String> {
            override fun onItemClick(position: Int) {
                loadAlbum(position)
            }

            override fun bindItem(itemView: View, model: String, position: Int) {
                val headingContainer = itemView.findViewById<ConstraintLayout>(R.id.headingContainer)
                val itemContainer = itemView.findViewById<ConstraintLayout>(R.id.itemContainer)
                val imgArrowIndicator = itemView.findViewById<ImageView>(R.id.imgArrowIndicator)
                headingContainer.visibility = View.GONE
                itemContainer.visibility = View.VISIBLE
                // The row arrow is shown only when multiple selection is allowed.
                imgArrowIndicator.visibility = if (configuration.allowMultiple) View.VISIBLE else View.GONE
                val imgThumbnail = itemView.findViewById<ImageView>(R.id.imgThumbnail)
                // This local shadows the activity-level txtTitle property, so it targets the row's
                // own title view.
                val txtTitle = itemView.findViewById<TextView>(R.id.txtTitle)
                val txtSubTitle = itemView.findViewById<TextView>(R.id.txtSubTitle)
                txtTitle.setTextSize(
                    TypedValue.COMPLEX_UNIT_SP,
                    16.0f
                )
                // A null typeface resets the row title to the default typeface.
                txtTitle.setTypeface(null)
                val layoutParams = imgThumbnail.layoutParams
                // A smart cast, so setMargins can be called on the same params object.
                layoutParams as ConstraintLayout.LayoutParams
                layoutParams.setMargins(0, 0, 0, 0)
                // Assigning the params back applies the zeroed margins.
                imgThumbnail.layoutParams = layoutParams
                txtSubTitle.visibility = View.VISIBLE
                val imageFiles = albums[model]
                txtTitle.text = model
                txtSubTitle.text = imageFiles?.size.toString()

                ImagePickerUtil.getInstance()
                    .loadPhoto(
                        this@ImagePickerV3Activity,
                        imageFiles!![0],
                        imgThumbnail,
                        configuration.colorTheme
                    )
            }
        }
        // The adapter holds this same albumNames list, so it sees the sorted order filled in
        // above.
        albumAdapter = ItemAdapter(albumNames, R.layout.item_album_list, albumItemClick)

        val imageItemClick = object : ItemAdapter.ItemClickListener<MediaInfo> {
            override fun onItemClick(position: Int) {
                // Grid positions match `images` one to one because the camera tile occupies index
                // 0 of that list.
                when (position) {
                    POSITION_CAMERA -> returnResult(true)
                    else -> returnResult(false, images[position])
                }
            }

            override fun bindItem(itemView: View, model: MediaInfo, position: Int) {
                val imgThumbnail = itemView.findViewById<ImageView>(R.id.imgThumbnail)
                val txtVideoDuration =
                    itemView.findViewById<TextView>(R.id.txtVideoDuration)
                // The camera tile gets a fixed drawable; every other position loads its media
                // thumbnail.
                if (position == POSITION_CAMERA) {
                    imgThumbnail.setImageResource(R.drawable.camera)
                } else {
                    ImagePickerUtil.getInstance().loadPhoto(
                        this@ImagePickerV3Activity,
                        model,
                        imgThumbnail,
                        configuration.colorTheme
                    )
                }
                // The text view is shown only for video items, and it is filled with the item's
                // name.
                if (model.isVideo) {
                    txtVideoDuration.visibility = View.VISIBLE
                    txtVideoDuration.text = model.name
                } else {
                    txtVideoDuration.visibility = View.GONE
                }
            }
        }
        // The adapter shares the `images` list, which loadAlbum clears and refills in place before
        // it notifies the adapter.
        imageAdapter = ItemAdapter(images, R.layout.item_image_list, imageItemClick)

        findViewById<RecyclerView>(R.id.recyclerViewAlbums).apply {
            layoutManager = LinearLayoutManager(this@ImagePickerV3Activity)
            adapter = albumAdapter
        }

        findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = GridLayoutManager(
                this@ImagePickerV3Activity,
                configuration.columnCount
            )
            addItemDecoration(
                GridSpacingDecoration(
                    configuration.spanCount,
                    configuration.columnCount,
                    configuration.spanCount,
                    false
                )
            )
            adapter = imageAdapter
        }

        // Index 0 is the largest folder after the sort; with no folders, loadAlbum falls back to
        // the photos label.
        loadAlbum(0)

        fun toggleAlbums() {
            // Prevent multiple clicks
            val currentTime = SystemClock.elapsedRealtime()
            // Example: a click at 5000 ms followed by one at 5600 ms gives 600 < 1000, so the
            // second click is ignored. This matches the 1000 ms animation duration.
            if (currentTime - lastToggleTime < 1000) return  // 1 second debounce
            lastToggleTime = SystemClock.elapsedRealtime()

            if (albumsExpanded) {
                // Close album list
                val imgArrowDown = findViewById<ImageView>(R.id.imgArrowDown)
                imgArrowDown.setImageResource(R.drawable.arrow_down)
                albumsExpanded = false

                // Slides the panel up by its full height, from 0 to -height, and hides it once it
                // is off screen.
                val target = -(albumsContainer.height.toFloat())
                albumsContainer.translationY = 0f
                val anim = ObjectAnimator.ofFloat(albumsContainer, "translationY", target)

                anim.duration = 1000
                anim.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {
                        albumsContainer.setBackgroundColor(
                            this@ImagePickerV3Activity.getColor(R.color.v3_album_container_animating_color)
                        )
                    }

                    // Hidden only after the slide ends, so the panel stays visible while it moves.
                    override fun onAnimationEnd(animation: Animator) {
                        albumsContainer.visibility = View.INVISIBLE
                        albumsContainer.setBackgroundColor(
                            this@ImagePickerV3Activity.getColor(R.color.v3_album_container_default_color)
                        )
                    }

                    // A cancelled close still leaves the panel hidden.
                    override fun onAnimationCancel(animation: Animator) {
                        albumsContainer.visibility = View.INVISIBLE
                    }

                    override fun onAnimationRepeat(animation: Animator) {}
                })
                anim.start()

            } else {
                // Open album list
                val imgArrowDown = findViewById<ImageView>(R.id.imgArrowDown)
                imgArrowDown.setImageResource(R.drawable.arrow_up)
                albumsExpanded = true
                // Made visible first and placed one height above its rest position, then animated
                // down to 0.
                albumsContainer.visibility = View.VISIBLE

                val height = albumsContainer.height
                albumsContainer.translationY = -height.toFloat()

                val anim = ObjectAnimator.ofFloat(albumsContainer, "translationY", 0f)
                anim.duration = 1000
                anim.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {
                        albumsContainer.setBackgroundColor(
                            this@ImagePickerV3Activity.getColor(R.color.v3_album_container_animating_color)
                        )
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        albumsContainer.setBackgroundColor(
                            this@ImagePickerV3Activity.getColor(R.color.v3_album_container_default_color)
                        )
                    }

                    override fun onAnimationCancel(animation: Animator) {}
                    override fun onAnimationRepeat(animation: Animator) {}
                })
                anim.start()
            }
        }

        findViewById<ImageView>(R.id.imgArrowDown).setOnClickListener { toggleAlbums() }
        findViewById<TextView>(R.id.txtTitle).setOnClickListener { toggleAlbums() }


        findViewById<ImageButton>(R.id.btnCancel).setOnClickListener {
            finish()
        }
    }

    private fun loadAlbum(index: Int) {
        // Resets the panel to closed at once, with no animation, so picking a folder hides the
        // list right away.
        val imgArrowDown = findViewById<ImageView>(R.id.imgArrowDown)
        imgArrowDown.setImageResource(R.drawable.arrow_down)
        albumsContainer.visibility = View.INVISIBLE
        albumsExpanded = false

        // An index past the end, such as 0 when no folders exist, falls back to the photos label,
        // and the grid then holds only what that label maps to, if anything, after the camera
        // tile.
        val folderName = if (index < albumNames.size) {
            albumNames[index]
        } else {
            getString(R.string.photos)
        }
        txtTitle.text = folderName

        images.clear()
        // Always inserted first so the camera tile sits at POSITION_CAMERA.
        images.add(
            MediaInfo(
                "drawable://2131230947",
                "png",
            )
        )
        albums[folderName]?.let {
            images.addAll(it)
        }
        // A full refresh is used because the whole list is replaced.
        imageAdapter?.notifyDataSetChanged()
    }

    fun returnResult(openCamera: Boolean, image: MediaInfo? = null) {
        // For the camera path the result carries only showCamera=true and no media data.
        if (openCamera) {
            val intent = Intent()
            intent.putExtra("showCamera", true)
            setResult(RESULT_OK, intent)
            finish()
            return
        }
        // Blocks touches on the window while the media is copied to the cache, so further taps
        // cannot reach the grid before finish.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        )
        val intent = Intent()
        intent.putExtra("showCamera", false)
        // Non-camera calls must pass a media item; the caller supplies images[position].
        intent.putExtra("mimetype", image!!.mimeType)
        val photoUri = image.uri
        // When the item has no uri, the media is copied from its file path under the configured
        // output file name.
        if (photoUri == null || intent.putExtra(
                "imagepath",
                ImagePickerUtil.getInstance().writeUriToCache(this@ImagePickerV3Activity, photoUri)
                    .toString()
            ) == null
        ) {
            intent.putExtra(
                "imagepath",
                ImagePickerUtil.getInstance().writeUriToCache(
                    this@ImagePickerV3Activity,
                    Uri.fromFile(File(image.path)),
                    configuration.outputFileName
                ).toString()
            )
        }
        setResult(RESULT_OK, intent)
        // Touch handling is restored before the activity closes.
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        finish()
    }

    companion object {
        /**
         * Index of the camera tile in both `images` and the grid adapter.
         */
        const val POSITION_CAMERA = 0
    }
}
