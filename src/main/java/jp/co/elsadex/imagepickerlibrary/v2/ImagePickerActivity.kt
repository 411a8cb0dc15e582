/*
 * Hosts an image picker that moves from an album list into either one folder's images or a
 * grouping of images, then returns the chosen image to the caller. The serialized PickerConfig
 * from the launching intent drives the file types, labels and output file name. Fragments pull
 * their data back through the callback getters, which read the photos or photoGroups field set
 * just before the fragment swap. The title and inFolderView are kept in step by album and moment
 * selection, back press and the cancel button.
 */
package jp.co.elsadex.imagepickerlibrary.v2

import android.content.Intent
import android.os.Bundle
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import imagepicker.util.ImagePickerUtil
import app.imagepicker.fragment.AlbumListFragment
import app.imagepicker.fragment.ImageListFragment
import app.imagepicker.fragment.MomentListFragment
import app.imagepicker.fragment.PickerConfig
import app.media.file.MediaInfo
import com.elsadex.weldevikLinkWide.R
import jp.co.elsadex.imagepickerlibrary.jni.WeldevikImageUtilWrapper

open class ImagePickerActivity : AppCompatActivity(), AlbumListFragment.AlbumListCallback, ImageListFragment.ImageListCallback, MomentListFragment.MomentListCallback {

    /**
     * Only one of photos and photoGroups is set at a time, because each selection clears the
     * other.
     */
    var photos: ArrayList<MediaInfo>? = null
    var photoGroups: HashMap<String, ArrayList<MediaInfo>>? = null
    var inFolderView: Boolean = false
    private lateinit var configuration: PickerConfig

    override fun onAlbumSelected(name: String, images: ArrayList<MediaInfo>) {
        findViewById<TextView>(R.id.txtTitle).text = name
        photos = images
        photoGroups = null
        // Marks that a detail fragment sits on the back stack; the cancel button checks this
        // before popping.
        inFolderView = true
        changeFragment(ImageListFragment()
                .apply{
                    arguments = Bundle()
                        .apply {
                            // The detail fragments get the config under "config", while the album
                            // list in inAlbum gets it under "configuration".
                            putSerializable("config", this@ImagePickerActivity.configuration)
                        }
                }
        )
    }

    override fun returnSelectedPhoto(photo: MediaInfo) {
        // Touches stay blocked while the result is built and are cleared just before finish.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        )

        val intent = Intent()
            .apply {
                // The caller reads the MIME type under "mimetype" and the URI string under
                // "imagepath".
                putExtra("mimetype", photo.mimeType)
                val util = ImagePickerUtil.getInstance()
                putExtra("imagepath", util!!.getPhotoUri(this@ImagePickerActivity, photo, configuration.outputFileName, 0).toString())
            }
        setResult(RESULT_OK, intent)

        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        finish()
    }

    override fun getImages(): ArrayList<MediaInfo> {
        // Returns an empty list instead of null, for example after onMomentSelected has cleared
        // photos.
        return photos ?: ArrayList()
    }

    override fun onMomentSelected(name: String, images: HashMap<String, ArrayList<MediaInfo>>) {
        findViewById<TextView>(R.id.txtTitle).text = name
        photoGroups = images
        photos = null
        inFolderView = true
        changeFragment(MomentListFragment()
                .apply{
                    arguments = Bundle()
                        .apply {
                            putSerializable("config", this@ImagePickerActivity.configuration)
                        }
                }
        )
    }

    override fun getMoments(): HashMap<String, ArrayList<MediaInfo>> {
        return photoGroups ?: HashMap()
    }

    private fun changeFragment(fragment: Fragment) {
        val transaction = this.supportFragmentManager.beginTransaction()
        transaction.replace(R.id.frameLayout, fragment, null)
        // Adding to the back stack lets back press or the cancel button return to the album list.
        transaction.addToBackStack(null)
        transaction.commit()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Runs after the pop, restoring the top-level title from the configuration.
        findViewById<TextView>(R.id.txtTitle).text = configuration.title
        inFolderView = false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image_picker)

        // ¡ú Initialize WeldevikImageUtils
        WeldevikImageUtilWrapper.init()

        // ¡ú Get passed object
        intent?.extras?.let {
            // The configuration extra is required; the cast throws if it is missing or of another
            // type.
            val configuration = it.getSerializable("configuration") as PickerConfig
            this.configuration = configuration

            // The extensions are set on MediaInfo before the album fragment is created.
            MediaInfo.setSupportedExtensions(configuration.fileTypes.extensions)

            // A picker made again (the phone turned) first closes the folder it had open, as that
            // folder's photos are not kept.
            if (savedInstanceState != null) supportFragmentManager.popBackStack()
            // ¡ú Change the container with the first fragment
            inAlbum(configuration)
            // Default labels are filled in before the title and cancel text are read from the
            // configuration.
            configuration.applyDefaultLabels(this)
            findViewById<TextView>(R.id.txtTitle).text = configuration.title
            findViewById<Button>(R.id.btnCancel).text = configuration.cancelLabel
        }

        findViewById<Button>(R.id.btnCancel).setOnClickListener {
            // ¡ú Pop folder view
            if(inFolderView){
                supportFragmentManager.popBackStack()
                findViewById<TextView>(R.id.txtTitle).text = configuration.title
                inFolderView = false
                return@setOnClickListener
            }

            // ¡ú Send cancel result
            finish()
        }
    }

    private fun inAlbum(configuration: PickerConfig){
        // ¡ú Change the container with the first fragment
        val transaction = this.supportFragmentManager.beginTransaction()
        transaction.replace(R.id.frameLayout, AlbumListFragment()
            .apply{
                arguments = Bundle()
                    .apply {
                        putSerializable("configuration", configuration)
                    }
            }, null
        )
        // Not added to the back stack, so the album list is the bottom screen and back from it
        // leaves the activity.
        transaction.commit()
    }
}
