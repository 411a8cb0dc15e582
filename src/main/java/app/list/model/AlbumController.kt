/*
 * Loads the device's media grouped by folder, builds a sorted album list from it and drives an
 * AlbumDetailsFragment that shows one album's items. The constructor does all loading up front
 * from Builder and creates the listener the fragment reports to. The caller must assign fragment
 * before calling selectAlbum or hideFragment, because both use it directly. Picks and cancels go
 * back to Builder.callback, and album changes open AlbumListActivity.
 */
package app.list.model

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import imagepicker.util.ImagePickerUtil
import app.image.picker.util.applyAlbumOrder
import app.media.file.MediaInfo
import app.imagepicker.fragment.MediaType
import app.imagepicker.fragment.PickerConfig
import app.image.picker.util.sortWithComparator
import com.elsadex.weldevikLinkWide.R
import jp.co.elsadex.imagepickerlibrary.v4.AlbumListActivity

class AlbumController(private val builder: Builder) {

    lateinit var fragment: AlbumDetailsFragment
    /**
     * One entry per folder: label is the folder key, position the number of items in it and name
     * the first item's uri as a string.
     */
    var albums = ArrayList<FileItem>()
    val frameLayout: View
    lateinit var albumMap: HashMap<String, ArrayList<MediaInfo>>
    var listener: AlbumDetailsFragment.Listener

    class Builder(val context: Context) {

        var configuration = PickerConfig()
        var frameLayoutId = 0
        var callback: Callback? = null
        var albumName: String? = null
    }

    interface Callback {
        fun onDismissed()
        fun onPhotoSelected(photo: MediaInfo, albumName: String?)
    }

    init {
        // The context must be an Activity; the container is looked up once and later hidden by
        // hideFragment.
        frameLayout = (builder.context as Activity).findViewById(builder.frameLayoutId)
        builder.configuration.applyDefaultLabels(builder.context)
        MediaInfo.setSupportedExtensions(builder.configuration.fileTypes.extensions)
        val context = builder.context
        // VIDEO_ONLY loads videos, IMAGE_ONLY loads images with false, and any other type calls
        // the image loader with true.
        if (builder.configuration.mediaType == MediaType.VIDEO_ONLY) {
            albumMap = ImagePickerUtil.sharedInstance.getVideosByFolder(context)
        } else if (builder.configuration.mediaType == MediaType.IMAGE_ONLY) {
            albumMap = ImagePickerUtil.sharedInstance.getImagesByFolder(context, false)
        } else {
            albumMap = ImagePickerUtil.sharedInstance.getImagesByFolder(context, true)
        }

        if (albumMap!!.size > 0) {
            albums.clear()
            for (s in albumMap!!.keys) {
                val albumItem = FileItem()
                albumItem.label = s
                albumItem.position = albumMap!![s]?. size ?: 0

                val uri = albumMap!![s]?.first()?.uri
                albumItem.name = "${uri}"
                albums.add(albumItem)
            }
            // ItemComparator sorts first, then applyAlbumOrder is applied to that order.
            albums.sortWithComparator(ItemComparator())
            albums.applyAlbumOrder()
        }
        listener = object : AlbumDetailsFragment.Listener {
            override fun onCancel() {
                hideFragment()
                builder.callback?.onDismissed()
            }

            override fun onPhotoSelected(photo: MediaInfo) {
                // Reports builder.albumName, which selectAlbum keeps set to the album
                // currently shown.
                builder.callback?.onPhotoSelected(photo, builder.albumName)
            }

            override fun onAlbumSelected(currentAlbum: String) {
                val v = (builder.context as Activity).window
                // The full album list and the window's status bar color are passed along; the
                // result returns to the activity under request code 1059, not to this class.
                val intent: Intent = AlbumListActivity.intentFactory.createIntent(builder.context, builder.configuration, currentAlbum, albums, v.getStatusBarColor())
                (builder.context as Activity).startActivityForResult(intent, 1059)
                (builder.context as Activity).overridePendingTransition(R.anim.slide_in_bottom, R.anim.no_slide)
            }
        }
    }

    fun hideFragment() {
        val transaction = ((builder.context) as AppCompatActivity).getSupportFragmentManager().beginTransaction()

        // Set the animations
        transaction.setCustomAnimations(
            R.anim.slide_in_bottom,  // Enter animation
            R.anim.slide_out_bottom, // Exit animation
            0,                      // Pop enter animation (optional)
            0                       // Pop exit animation (optional)
        )
        transaction.remove(fragment)
        transaction.commit()

        val handler = Handler(Looper.getMainLooper())
        // The container is hidden 400 ms after the removal is committed, leaving time for the
        // slide-out animation.
        handler.postDelayed({ frameLayout.visibility = View.GONE }, 400)
    }

    /**
     * A null name picks the first album in sorted order; a name with no matching label makes first
     * throw NoSuchElementException; with no albums nothing changes.
     */
    fun selectAlbum(albumName: String?) {
        var albumName = albumName
        val allImages = ArrayList<MediaInfo>()
        var images: ArrayList<MediaInfo>? = null
        if (albums.size > 0) {
            if (albumName == null) {
                albumName = albums[0].label
            } else {
                albumName = albums.first { it.label == albumName }!!.label
            }
            images = albumMap!![albumName]
            if (images != null) {
                allImages.addAll(images)
            }
            // The list is refilled in place because the fragment's adapter holds this same list
            // instance.
            fragment!!.images.clear()
            fragment!!.images.addAll(allImages)
            fragment!!.adapter?.notifyDataSetChanged()
            fragment!!.albumTitle = albumName
            // Stored so onPhotoSelected reports the album now shown; the title text is set here
            // only if the fragment's view already exists.
            builder.albumName = albumName
            fragment!!.view?.findViewById<TextView>(R.id.txtTitle)?.text = albumName
        }
    }
}
