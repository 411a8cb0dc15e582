/*
 * Shows one image file in a zoomable view, titled from the launching intent, with an up arrow that
 * closes the screen. onCreate reads the path and title extras, sets up the action bar, then
 * decodes and displays the file.
 */
package jp.co.elsadex.imagepickerlibrary

import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import com.elsadex.weldevikLinkWide.R
import jp.co.elsadex.imagepickerlibrary.compopnent.ZoomableImageView
import java.io.File

class ImageZoomActivity : AppCompatActivity() {
    var imagePath: String = ""
    private var title: String = "Image Viewer"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image_zoom)

        intent?.let {
            // Both extras are required; if either is absent, the !! throws and the screen fails to
            // open.
            imagePath = it.getStringExtra("imagePath")!!
            title = it.getStringExtra("title")!!

        }
        // ¡ú Initialize support action bar
        supportActionBar?.let{
            it.title = title
            it.setDisplayHomeAsUpEnabled(true)
        }

        // ¡ú Initialize the image view with the passed file path
        val hfFile = File(imagePath)
        // A path that names no file leaves the view empty rather than failing.
        if (hfFile.exists()) {
            val myBitmap = BitmapFactory.decodeFile(hfFile.absolutePath)
            findViewById<ZoomableImageView>(R.id.zoomableImageView).setImageBitmap(myBitmap)
        }
    }

    // ¡ú Handle back button click as the item selection listener
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        item?.let{
            if (it.itemId == android.R.id.home) {
                // Home closes the screen, and the call still falls through to the default handling
                // below.
                finish()
            }
        }

        return super.onOptionsItemSelected(item)
    }
}
