/*
 * Shows a full-screen editor for one image file whose path arrives in the "image_uri" extra, and
 * two more extras pick the mode. A bounds-only decode first rejects files that BitmapFactory
 * cannot size. In autoscale mode the image is decoded to fit within 2048 pixels, passed through
 * ExifRotator, saved as a temp PNG and loaded into a UCropImageView with a hidden overlay at a
 * fixed ratio. Otherwise it is decoded with a power-of-two sample size, passed through ExifRotator
 * and given to a CustomCropView. In modify-crop mode a matrix built from ExifRotator.matrixValues
 * is handed to whichever view is used, and both modes then wire the back, rotate and OK buttons.
 */
package jp.co.elsadex.zenvavel.wideIntegration.imagepicker

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.RectF
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.Toast
import app.crop.editor.EditClickListener
import app.font.image.ExifRotator
import app.font.image.ImageFilesKt.getTempDir
import app.font.image.ImageFilesKt.saveBitmap
import app.crop.listeners.CropViewLayoutListener
import com.elsadex.weldevikLinkWide.R
import androidx.appcompat.app.AppCompatActivity
import java.io.File
import jp.co.elsadex.zenvavel.wideIntegration.components.CustomCropView
import jp.co.elsadex.zenvavel.wideIntegration.components.UCropImageView

class EditImageActivityZenvavel : AppCompatActivity() {
    /**
     * Read from the intent in onCreate; when true the UCropImageView path runs and the
     * CustomCropView is hidden.
     */
    var autoScaleEnabled = false
    var isModifyCropMode = false
    /**
     * While true, back presses are swallowed before the default handling, which would finish the
     * activity.
     */
    var backPressBlocked = false
    override fun onBackPressed() {
        if (backPressBlocked) return
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before setContentView, because window features cannot be requested once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        hideSystemUi()
        setContentView(R.layout.activity_edit_image_zenvavel)
        findViewById<ProgressBar>(R.id.loadingCircle).visibility = View.GONE
        val intent = intent
        val imageUri = Uri.parse(intent?.getStringExtra("image_uri"))
        if (intent != null) {
            autoScaleEnabled = intent.getBooleanExtra("image_autoscale_enabled", false)
            isModifyCropMode = intent.getBooleanExtra("image_is_modify_crop_mode", false)
        }
        val options = BitmapFactory.Options()
        // This decode loads no pixels, and outWidth/outHeight become -1 when the file cannot be
        // decoded, which the check below uses to reject it.
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(imageUri?.path, options)
        val imageHeight = options.outHeight
        val imageWidth = options.outWidth
        if (imageWidth < 0 || imageHeight < 0) {
            Toast.makeText(this, "Invalid Image", Toast.LENGTH_SHORT).show()
            finish()
            return
        }
        // Stays null unless modify-crop mode is on, so in the normal flow the views receive a null
        // matrix.
        var originalTrans: Matrix? = null
        if (isModifyCropMode) {
            originalTrans = Matrix()
            originalTrans.setValues(ExifRotator.matrixValues)
        }
        if (autoScaleEnabled) {
            findViewById<View>(R.id.customCropImageView).visibility = View.GONE
            /* Rotator to set EXIF tags and do image rotation and scaling*/
            val imgPath = imageUri?.path!!
            val myBitmap: Bitmap?
            val bOptions = BitmapFactory.Options()
            bOptions.inJustDecodeBounds = true
            BitmapFactory.decodeFile(imgPath, bOptions)
            // Reset so that the next decodeFile call with the same options returns a real bitmap.
            bOptions.inJustDecodeBounds = false
            val MAX_DIMENSION = 2048f
            if (bOptions.outWidth > MAX_DIMENSION || bOptions.outHeight > MAX_DIMENSION) {
                val bitmap = BitmapFactory.decodeFile(imgPath, bOptions)
                val matScale = Matrix()
                // Fits the whole image into a 2048x2048 box and keeps its aspect ratio; for
                // example, 4000x3000 scales by 0.512 to 2048x1536.
                matScale.setRectToRect(
                    RectF(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat()),
                    RectF(0f, 0f, MAX_DIMENSION, MAX_DIMENSION),
                    Matrix.ScaleToFit.CENTER
                )
                // The filter flag smooths the downscaled copy that createBitmap makes with the
                // scale matrix.
                myBitmap = Bitmap.createBitmap(
                    bitmap,
                    0,
                    0,
                    bitmap.width,
                    bitmap.height,
                    matScale,
                    true
                )
            } else {
                myBitmap = BitmapFactory.decodeFile(imgPath, bOptions)
            }
            val rotatingImage = ExifRotator.instance.correctOrientation(imgPath, myBitmap)

            /* Init and populate UcropImageViewObject */
            val imageView: UCropImageView = findViewById(R.id.uCropImageView)
            // The crop source becomes this saved temp.png, not the original file, so the crop view
            // reads the scaled and rotated image.
            val tmpUri = saveBitmap(rotatingImage, getTempDir(this), "temp.png")
            imageView.boxMatrix = originalTrans
            imageView.onReady = null
            imageView.sourceUri = tmpUri
            // Incremented before outputUri is built, so an index of 0 becomes 1 and the output
            // file is tempUCROP1.png.
            imageView.tempFileIndex++
            // each load gets its own output file in the app's ".Temp" folder
            val tempDir = File(imageView.context.filesDir.absolutePath + File.separator + ".Temp")
            // Creates the .Temp folder under filesDir on first use so the output file can be
            // written there.
            if (!tempDir.exists()) {
                tempDir.mkdirs()
            }
            imageView.outputUri =
                Uri.fromFile(File(tempDir, "tempUCROP" + imageView.tempFileIndex + ".png"))
            // Clears old children so setupCropView builds a fresh crop view; if uCropView is still
            // null afterwards, no image is loaded.
            imageView.removeAllViews()
            imageView.setupCropView()
            val uCropView = imageView.uCropView
            if (uCropView != null) {
                /* Hidden overlay with a fixed aspect ratio */
                val overlayView = uCropView.overlayView
                // The overlay and the crop image view get the same target ratio, so the crop
                // bounds agree even though the overlay is never shown.
                overlayView.setTargetAspectRatio(1.585903f)
                overlayView.setCropFrameStrokeWidth(0)
                overlayView.setPadding(0, 0, 0, 0)
                overlayView.setShowCropFrame(false)
                overlayView.setShowCropGrid(false)
                overlayView.visibility = View.INVISIBLE
                val cropImageView = uCropView.cropImageView
                // The wrapper's listener is registered before setImageUri, so it is already in
                // place when loading starts.
                cropImageView.setTransformImageListener(imageView.transformImageListener)
                cropImageView.setTargetAspectRatio(1.585903f)
                val sourceUri = imageView.sourceUri
                if (sourceUri != null) {
                    // Loading starts only when a source URI exists; outputUri names the file that
                    // receives the cropped result.
                    cropImageView.setImageUri(sourceUri, imageView.outputUri)
                }
                uCropView.visibility = View.VISIBLE
            }

            /* Show the View */
            findViewById<View>(R.id.uCropImageView).visibility = View.VISIBLE
        } else {
            val imageView = findViewById<CustomCropView>(R.id.customCropImageView)
            val imgPath = imageUri?.path!!


            /* Rotator to set EXIF tags and do image rotation and scaling*/
            val options = BitmapFactory.Options()
            options.inJustDecodeBounds = true
            BitmapFactory.decodeFile(imgPath, options)
            val imageHeight = options.outHeight
            val imageWidth = options.outWidth
            var scale = 1 //not scaled

            // Doubles the scale while both halves stay at or above 2048x1024; for 8000x6000, half
            // 4000x3000 passes once, giving scale 2 and a 4000x3000 decode.
            if (imageHeight > 2048 || imageWidth > 1024) {
                val halfHeight = imageHeight / 2
                val halfWidth = imageWidth / 2
                while (halfHeight / scale >= 2048 && halfWidth / scale >= 1024) scale *= 2
            }

            // large images the loop left unscaled are still halved
            if (scale == 1 && (imageHeight >= 3072 || imageWidth >= 3072)) {
                scale = 2
            }
            // With inSampleSize, scale 2 keeps every second pixel on each side, which is a quarter
            // of the pixels.
            options.inSampleSize = scale
            options.inJustDecodeBounds = false
            val myBitmap = BitmapFactory.decodeFile(imgPath, options)
            /* Rotator to set EXIF tags and do image rotation and scaling*/
            val rotatingImage = ExifRotator.instance.correctOrientation(imgPath, myBitmap)

            /* Listen for the crop view's layout and show the bitmap */
            val imageCropView = imageView.cropView
            val vto = imageCropView.viewTreeObserver
            vto.addOnGlobalLayoutListener(CropViewLayoutListener(imageView))
            imageView.cropView.setImageBitmap(rotatingImage)
            imageView.baseMatrix = originalTrans
        }

        /* Handle Back */
        findViewById<ImageButton>(R.id.btnBack).setOnClickListener(ActionClickListener(0, this))

        /* Handle Rotate left */
        findViewById<ImageButton>(R.id.button_rotate_left).setOnClickListener(
            ActionClickListener(
                1,
                this
            )
        )

        /* Handle Rotate Right*/
        findViewById<ImageButton>(R.id.button_rotate_right).setOnClickListener(
            ActionClickListener(
                2,
                this
            )
        )

        /* Handle OK Button*/
        findViewById<ImageButton>(R.id.button_ok).setOnClickListener(EditClickListener(this))
    }

    /**
     * Reapplies the immersive flags each time the window regains focus, such as after a dialog or
     * the notification shade closes.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            hideSystemUi()
        }
    }

    /**
     * IMMERSIVE_STICKY lets a swipe show the bars for a moment without clearing the fullscreen and
     * hide-navigation flags.
     */
    fun hideSystemUi() {
        window?.decorView?.systemUiVisibility =
            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
    }
}
