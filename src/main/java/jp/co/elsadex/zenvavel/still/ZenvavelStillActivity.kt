/*
 * Hosts a crop-then-edit flow for one still image: onCreate loads the picture named by the
 * "imageUri" extra, turns it upright and shrinks it, then shows it under a crop frame. captureMode
 * decides which control groups switchCaptureMode shows. A capture (from the button or from the
 * camera fragment's still callback) cuts the crop area out of the bitmap, builds a StampEditor and
 * attaches it to stampEditView, then switches to mode 2. In mode 2 the bottom navigation swaps
 * editing panels, and the next still is rendered through the editor and handed to the callback
 * before the activity finishes.
 */
package jp.co.elsadex.zenvavel.still

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Point
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.WindowManager
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.ScaleAnimation
import android.widget.ImageButton

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.exifinterface.media.ExifInterface

import app.norvario.RevertClickListener
import app.norvario.SaveButtonListener
import app.norvario.StillCallback
import app.editor.panel.ColorPickerFragment
import app.editor.panel.DenoiseFragment
import app.editor.panel.EraserFragment
import app.stamp.engine.StampEditor
import app.stamp.engine.StampEditor.EditMode
import app.stamp.engine.StampEditor.RepaintListener

import com.elsadex.weldevikLinkWide.R
import com.google.android.material.bottomnavigation.BottomNavigationView

import jp.co.elsadex.zenvavel.fragments.CameraPreviewFragment
import jp.co.elsadex.zenvavel.still.views.StillImageView
import jp.co.elsadex.zenvavel.views.CropView
import jp.co.elsadex.zenvavel.views.StampEditView

import kotlin.math.max

import org.opencv.android.OpenCVLoader
import org.opencv.core.Mat

import unnamed.ButtonClickListener

class ZenvavelStillActivity : AppCompatActivity(), CameraPreviewFragment.Callbacks, RepaintListener,
    CropView.CropViewCallback, ColorPickerFragment.PurchaseCallback {
    /**
     * Created in initFragments; the navigation listener hands it the current editor before showing
     * it.
     */
    lateinit var colorFragment: ColorPickerFragment
    /**
     * Set only in onCreate after decoding, rotating and downscaling; every crop calculation reads
     * this bitmap's height and width.
     */
    lateinit var stillImage: Bitmap
    @JvmField var editSession: StampEditor? = null
    /**
     * Stays null until a navigation item is chosen, and onRepaint only syncs the menu once it is
     * non-null.
     */
    @JvmField var editMode: EditMode? = null
    /**
     * Read from the "zenvavelMorphology" extra, defaulting to true, and passed to every
     * StampEditor built here.
     */
    @JvmField var morphology: Boolean = true
    /**
     * 0 shows the take-stamp controls, 1 the crop frame with capture controls, and 2 the stamp
     * editing controls; anything else hides all of them in switchCaptureMode.
     */
    var captureMode: Int = 1
    var cameraFlipped = false
    @JvmField var callback: StillCallback? = null
    lateinit var viewFrame: ConstraintLayout
    lateinit var cameraPreviewFragment: CameraPreviewFragment
    lateinit var stillImageView: StillImageView
    lateinit var cropView: CropView
    lateinit var headerCtl: ConstraintLayout
    lateinit var stampEditView: StampEditView
    lateinit var takeStampCtl: ConstraintLayout
    lateinit var stampEditCtl: ConstraintLayout
    lateinit var editCaptureCtl: ConstraintLayout
    lateinit var bottomNavigationView: BottomNavigationView
    lateinit var denoiseFragment: DenoiseFragment
    lateinit var eraserFragment: EraserFragment

    /**
     * Each click flips the camera choice, so the first click passes true to setUseFrontCamera and
     * the second passes false.
     */
    fun cameraRotateClicked(view: View) {
        cameraFlipped = !cameraFlipped
        cameraPreviewFragment.setUseFrontCamera(cameraFlipped)
    }

    fun captureBtnClicked(view: View) {
        // Crop coordinates are in cropView pixels, so they are scaled by the ratio of bitmap
        // height to view height. Example: a 2000-pixel-high bitmap under a 1000-pixel-high view
        // gives a scale of 2.
        val drawBounds = Rect(cropView.left, cropView.top, cropView.right, cropView.bottom)
        val drawScale = stillImage.height.toFloat()/ drawBounds.height()
        val mainImage = stillImage
        val cropRect = cropView.cropRect
        val cl = cropRect.left * drawScale
        val ct = cropRect.top * drawScale
        val cw = cropRect.width() * drawScale
        val ch = cropRect.height() * drawScale
        // If the scaled crop runs past the bitmap's right edge, the width is cut back to fit.
        // Example: cl 200, cw 600 and a 700-wide bitmap give right 800, so the width becomes 600 -
        // 100 = 500.
        val right = cl + cw
        val cropImage = Bitmap.createBitmap(mainImage,
            cl.toInt(), ct.toInt(), if (right > mainImage.width) (cw-(right-mainImage.width)).toInt() else cw.toInt(), ch.toInt())
        val cropRect2 = cropView.cropRect
        // Moves the crop rectangle down by the crop view's y position inside its parent. The
        // onStillImage path passes the rectangle without this offset.
        cropRect2.offset(0, cropView.y.toInt())

        val frameRect = Rect(viewFrame.left, viewFrame.top, viewFrame.right, viewFrame.bottom)
        // The full image, the frame bounds, the on-screen crop rectangle and the cut-out bitmap
        // all go to the editor, which then repaints through this activity.
        editSession = StampEditor(mainImage, frameRect, cropRect2, cropImage, morphology)
        editSession!!.repaintListener = this
        stampEditView.attachEditor(editSession!!)
        runOnUiThread{
            captureMode = 2
            switchCaptureMode()
            // Shrinks to 90% over 200 ms and reverses, so the dip lasts 400 ms in all.
            val scaleDown = ScaleAnimation(
                1.0f, 0.9f,
                1.0f, 0.9f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f
            ).apply {
                duration = 200
                repeatCount = 1
                repeatMode = Animation.REVERSE
                interpolator = AccelerateDecelerateInterpolator()
            }
            // Starts after 200 ms and grows to 120% for 120 ms, then reverses. Inside the set it
            // scales on top of the dip, which gives a short bounce.
            val scaleUp = ScaleAnimation(
                1.0f, 1.2f,
                1.0f, 1.2f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f
            ).apply {
                duration = 120
                startOffset = 200 // 最初の200msの揺らぎの後に開始
                repeatCount = 1
                repeatMode = Animation.REVERSE
                interpolator = AccelerateDecelerateInterpolator()
            }
            // With true, the set's children share its interpolator.
            val animationSet = AnimationSet(true).apply {
                addAnimation(scaleDown)
                addAnimation(scaleUp)
            }

            stampEditView.startAnimation(animationSet)
        }
    }

    /**
     * Maps the crop centre into bitmap pixels with the same height ratio used for cropping, then
     * samples that pixel so the crop frame can show the colour under its centre.
     */
    override fun onCropChanged() {
        val drawBounds = Rect(cropView.left, cropView.top, cropView.right, cropView.bottom)
        val drawScale = stillImage.height.toFloat()/ drawBounds.height()
        val cropRect = cropView.cropRect
        val x = (cropRect.centerX()*drawScale).toInt()
        val y = (cropRect.centerY()*drawScale).toInt()
        val point = Point(x, y)
        // A negative coordinate, or an x at or past the bitmap width, gives null, and no colour is
        // pushed to the view.
        val centerColor: Int? = if (point.x < 0 || point.y < 0 || point.x >= stillImage.width) {
            null
        } else {
            // The pixel is rebuilt from its alpha, red, green and blue channels, each masked to 8
            // bits, which gives the same ARGB layout as the input.
            val pixelColor = stillImage.getPixel(point.x, point.y)
            (
                (Color.alpha(pixelColor) and 0xFF) shl 24) or
                    ((Color.red(pixelColor) and 0xFF) shl 16) or
                    ((Color.green(pixelColor) and 0xFF) shl 8) or
                    (Color.blue(pixelColor) and 0xFF)
        }

        centerColor?.let {
            runOnUiThread {
                cropView.setCenterColor(it)
            }
        }
    }

    /**
     * Handles a still from the camera fragment. In mode 1 it crops it and starts an editing
     * session. In mode 2 it renders the edits onto it and returns it.
     */
    override fun onStillImage(captureImage: Bitmap) {
        when (captureMode) {
            1 -> {
                val drawBounds = Rect(cropView.left, cropView.top, cropView.right, cropView.bottom)
                val drawScale = captureImage.height.toFloat()/ drawBounds.height()
                val cropRect = cropView.cropRect
                val cl = cropRect.left * drawScale
                val ct = cropRect.top * drawScale
                val cw = cropRect.width() * drawScale
                val ch = cropRect.height() * drawScale
                val right = cl + cw
                val cropImage = Bitmap.createBitmap(captureImage,
                    cl.toInt(), ct.toInt(), if (right > captureImage.width) (cw-(right-captureImage.width)).toInt() else cw.toInt(), ch.toInt())
                val cropRect2 = cropView.cropRect
                // Unlike captureBtnClicked, drawBounds is passed as the frame rectangle and the
                // crop rectangle is not offset.
                editSession = StampEditor(captureImage, drawBounds, cropRect2, cropImage, morphology)
                editSession!!.repaintListener = this
                stampEditView.attachEditor(editSession!!)
                runOnUiThread{
                    captureMode = 2
                    switchCaptureMode()
                    val scaleDown = ScaleAnimation(
                        1.0f, 0.9f,
                        1.0f, 0.9f,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f
                    ).apply {
                        duration = 200
                        repeatCount = 1
                        repeatMode = Animation.REVERSE
                        interpolator = AccelerateDecelerateInterpolator()
                    }
                    val scaleUp = ScaleAnimation(
                        1.0f, 1.2f,
                        1.0f, 1.2f,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f
                    ).apply {
                        duration = 120
                        startOffset = 200 // 最初の200msの揺らぎの後に開始
                        repeatCount = 1
                        repeatMode = Animation.REVERSE
                        interpolator = AccelerateDecelerateInterpolator()
                    }
                    val animationSet = AnimationSet(true).apply {
                        addAnimation(scaleDown)
                        addAnimation(scaleUp)
                    }

                    stampEditView.startAnimation(animationSet)
                }
            }
            // editSession was created by the mode 1 branch or by captureBtnClicked; the !!
            // requires one of them to have run first.
            2 -> {
                editSession!!.renderOnto(captureImage)
                // The same bitmap that was drawn on is passed to the callback, and the activity
                // closes right after.
                callback?.onPreview(captureImage)
                finish()
            }
        }
    }

    override fun onFrame(captureImageMat: Mat) {
    }

    /**
     * Called by the editor after it changes. If a mode has already been picked here and the
     * editor's mode differs, the bottom menu is moved to match. The undo, redo and revert buttons
     * are refreshed every time.
     */
    override fun onRepaint() {
        val eModeValue = editMode
        eModeValue?.let {
            if (editMode != editSession?.mode) {
                editMode = editSession?.mode
                selectMenuItem(editSession?.mode!!)
            }
        }
        updateButtons()
    }

    /**
     * This and the other error paths below report through the callback's onFontChanged and then
     * close the activity; an empty string is sent when there is no size to report.
     */
    override fun onNoSuitableSize() {
        callback?.onFontChanged("")
        finish()
    }

    override fun onException(e: Exception) {
        callback?.onFontChanged(e.message)
        finish()
    }

    /**
     * Each call replaces all three panel fragments. The navigation listener reads these lateinit
     * fields, so this runs in onCreate before any item can be chosen.
     */
    fun initFragments() {
        denoiseFragment = DenoiseFragment()
        eraserFragment = EraserFragment()
        colorFragment = ColorPickerFragment.newInstance(true)
    }

    override fun onPurchaseRequested() {
    }

    /**
     * Needs a live editSession, since each !! dereferences it. Each button is enabled from the
     * editor's undo, redo or change state, and its drawable is chosen by that enabled flag.
     */
    fun updateButtons() {
        val undoImageBtn = findViewById<ImageButton>(R.id.undoBtn)
        undoImageBtn.isEnabled = editSession!!.canUndo()
        findViewById<ImageButton>(R.id.undoBtn).setImageDrawable(getDrawable(
            if (findViewById<ImageButton>(R.id.undoBtn).isEnabled) 2131231450 else 2131231451
        ))

        val redoImageBtn = findViewById<ImageButton>(R.id.redoBtn)
        redoImageBtn.isEnabled = editSession!!.canRedo()
        findViewById<ImageButton>(R.id.redoBtn).setImageDrawable(getDrawable(
            if (findViewById<ImageButton>(R.id.redoBtn).isEnabled) 2131231383 else 2131231384
        ))
        val revertImageBtn = findViewById<ImageButton>(R.id.revertBtn)
        revertImageBtn.isEnabled = editSession!!.hasChanges()
        findViewById<ImageButton>(R.id.revertBtn).setImageDrawable(
            getDrawable(
                if (findViewById<ImageButton>(R.id.revertBtn).isEnabled) 2131231385
                else 2131231386
            )
        )
    }

    // Selects the bottom navigation entry that matches the given edit mode
    fun selectMenuItem(editMode: EditMode) {
        // Only the four listed modes have a menu id; any other mode leaves itemId null, and the !!
        // below then throws.
        val itemId: Int? = when (editMode) {
            EditMode.DENOISE -> R.id.action_denoise
            EditMode.ERASE -> R.id.action_eraser
            EditMode.COLOR -> R.id.action_color
            EditMode.TRANSFORM -> R.id.action_trans
            else -> null
        }
        val itemView = bottomNavigationView.findViewById<View>(itemId!!)
        val menuItem = bottomNavigationView.menu.findItem(itemId)
        menuItem?.setCheckable(true)
        // Clicking the item view drives the bottom navigation's own selection, so the matching
        // panel gets swapped in as if the user had tapped it.
        itemView.performClick()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_zenvavel_still)
        this.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // The callback arrives as a Serializable extra. A missing or wrongly typed extra leaves it
        // null, and each callback?. report below is then skipped.
        callback = intent.getSerializableExtra("zenvavelStillCallback") as? StillCallback
        morphology = intent.getBooleanExtra("zenvavelMorphology", true)

        cameraPreviewFragment =
            supportFragmentManager.findFragmentById(R.id.cameraPreview) as CameraPreviewFragment
        cameraPreviewFragment.callbacks = this
        val imagePath = intent.getStringExtra("imageUri")
        if (imagePath != null) {
            val imgUri = Uri.parse(imagePath)
            val inputStream = contentResolver.openInputStream(imgUri)
            // EXIF is read from one stream, which use closes, so the bitmap is decoded from a
            // second stream opened on the same URI.
            val imageExif = inputStream!!.use { ExifInterface(it) }
            val bitmapStream = contentResolver.openInputStream(imgUri)
            val rotatedBitmap = BitmapFactory.decodeStream(bitmapStream)
            bitmapStream?.close()
            // Only the 90, 180 and 270 orientation tags produce a rotation. Any other value,
            // including the default of 1, keeps the decoded bitmap as it is.
            val rotateMatrix = when (imageExif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1)) {
                ExifInterface.ORIENTATION_ROTATE_90 -> Matrix().apply { postRotate(90f) }
                ExifInterface.ORIENTATION_ROTATE_180 -> Matrix().apply { postRotate(180f) }
                ExifInterface.ORIENTATION_ROTATE_270 -> Matrix().apply { postRotate(270f) }
                else -> null
            }
            val rotatedBitmap2 = if (rotateMatrix == null) rotatedBitmap else Bitmap.createBitmap(
                rotatedBitmap, 0, 0, rotatedBitmap.width, rotatedBitmap.height, rotateMatrix, true)
            if (rotatedBitmap2 != null) {
                var rImage = rotatedBitmap2
                val maxLen = 2000
                // Caps the longer side at 2000 pixels and keeps the aspect ratio. Example:
                // 4000x3000 gives a scale of 0.5 and a 2000x1500 bitmap.
                if (max(rImage.height, rImage.width) > maxLen){
                    val scale :Float = maxLen.toFloat() / max(rImage.height, rImage.width)
                    rImage = Bitmap.createScaledBitmap(rImage, (rImage.width*scale).toInt(), (rImage.height*scale).toInt(),true)
                }
                stillImage = rImage
            }
            else {
                // Both load failures report through onPathChanged and return before any view is
                // bound, so the lateinit view fields stay unset on these paths.
                callback?.onPathChanged("image doesn't found.")
                finish()
                return
            }
                } else {
            callback?.onPathChanged("image uri parameter doesn't exist.")
            finish()
            return
        }

        viewFrame = findViewById<ConstraintLayout>(R.id.viewFrame)
        stillImageView = viewFrame.findViewById<StillImageView>(R.id.stillImageView)
        stillImageView.setImageBitmap(stillImage)
        cropView = viewFrame.findViewById<CropView>(R.id.cropView)
        stampEditView = viewFrame.findViewById<StampEditView>(R.id.stampEditview)
        takeStampCtl = findViewById<ConstraintLayout>(R.id.takeStampCtl)
        stampEditCtl = findViewById<ConstraintLayout>(R.id.stampEditCtl)
        editCaptureCtl = findViewById<ConstraintLayout>(R.id.editCaptureCtl)
        bottomNavigationView = stampEditCtl.findViewById<BottomNavigationView>(R.id.bottomNavigation)
        // navigationListener is a property initializer, so it is already built when the activity
        // is constructed, even though it is declared below.
        bottomNavigationView.setOnNavigationItemSelectedListener(navigationListener)
        initFragments()

        headerCtl = findViewById<ConstraintLayout>(R.id.header_ctl)
        cropView.cropViewCallback = this
        // Starts in crop mode, showing the crop frame and the capture controls.
        captureMode = 1
        runOnUiThread{
            switchCaptureMode()
        }
        findViewById<ImageButton>(R.id.backBtn).setOnClickListener(
            ButtonClickListener(0, this)
        )

        findViewById<ImageButton>(R.id.saveBtn).setOnClickListener(SaveButtonListener(this))
        findViewById<ImageButton>(R.id.undoBtn).setOnClickListener(
            ButtonClickListener(1, this)
        )
        findViewById<ImageButton>(R.id.redoBtn).setOnClickListener(
            ButtonClickListener(2, this)
        )

        findViewById<ImageButton>(R.id.revertBtn).setOnClickListener(RevertClickListener(this))

        // Load OpenCV library
        if (!OpenCVLoader.initDebug()) {
            // On failure the activity is finished, but the rest of onCreate has already run and
            // set up the views.
            callback?.onStampTextChanged("Fail to initialize openCV library.")
            finish()
        }
    }

    override fun onWarning(message: String) {
        callback?.onFontChanged(message)
        finish()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            // The immersive full-screen flags are applied again each time the window regains
            // focus.
            getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        or View.SYSTEM_UI_FLAG_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)
        }
    }


    /**
     * Each item sets the editor mode, tints the edit view, and puts its panel into ctl_placeholder
     * under the tag "EDIT_CONTROL". Transform mode instead removes whatever panel holds that tag.
     * Returning true accepts the selection, and unknown ids return false.
     */
    val navigationListener = BottomNavigationView.OnNavigationItemSelectedListener {
        when (it.itemId) {
            R.id.action_denoise -> {
                it.setCheckable(true)
                stampEditView.setBackgroundColor(getColor(R.color.bg_transparent))
                editSession?.setMode(EditMode.DENOISE)

                denoiseFragment.setEditor(editSession)
                val fragmentTransaction = supportFragmentManager.beginTransaction()
                fragmentTransaction.replace(R.id.ctl_placeholder, denoiseFragment, "EDIT_CONTROL")
                fragmentTransaction.commit()
                editMode = EditMode.DENOISE
                return@OnNavigationItemSelectedListener true
            }
            R.id.action_eraser -> {
                it.setCheckable(true)
                // Eraser mode is the only one that gives the edit view a half-transparent white
                // background; the others use the transparent colour.
                stampEditView.setBackgroundColor(getColor(R.color.bg_white_trans_50))
                editSession?.setMode(EditMode.ERASE)

                eraserFragment.state = editSession
                val fragmentTransaction = supportFragmentManager.beginTransaction()
                fragmentTransaction.replace(R.id.ctl_placeholder, eraserFragment, "EDIT_CONTROL")
                fragmentTransaction.commit()
                editMode = EditMode.ERASE
                return@OnNavigationItemSelectedListener true
            }
            R.id.action_color -> {
                it.setCheckable(true)
                stampEditView.setBackgroundColor(getColor(R.color.bg_transparent))
                editSession?.setMode(EditMode.COLOR)
                editMode = EditMode.COLOR

                // The panel gets the editor before it is shown. The editor may still be null if no
                // capture has happened yet.
                colorFragment!!.setEditor(editSession)
                val fragmentTransaction = supportFragmentManager.beginTransaction()
                fragmentTransaction.replace(R.id.ctl_placeholder, colorFragment, "EDIT_CONTROL")
                fragmentTransaction.commit()
                editMode = EditMode.COLOR
                return@OnNavigationItemSelectedListener true
            }
            R.id.action_trans -> {
                it.setCheckable(true)
                stampEditView.setBackgroundColor(getColor(R.color.bg_transparent))
                editSession?.setMode(EditMode.TRANSFORM)

                // Looks the panel up by the shared tag, so removal works whichever of the three
                // panels is showing.
                val fragment = supportFragmentManager.findFragmentByTag("EDIT_CONTROL")
                if (fragment != null) {
                    val fragmentTransaction = supportFragmentManager.beginTransaction()
                    fragmentTransaction.remove(fragment)
                    fragmentTransaction.commit()
                }
                editMode = EditMode.TRANSFORM
                return@OnNavigationItemSelectedListener true
            }
        }
        return@OnNavigationItemSelectedListener false
    }

    fun editFinishClicked(view: View) {
        // Asks the preview fragment for a still; in mode 2 onStillImage renders the edits onto it.
        cameraPreviewFragment!!.captureStillImage()
    }

    /**
     * Only changes which control groups are visible. Callers set captureMode first and call this
     * on the UI thread.
     */
    fun switchCaptureMode() {
        when (captureMode) {
            0 -> {
                takeStampCtl.visibility = VISIBLE
                stampEditCtl.visibility = View.GONE
                editCaptureCtl.visibility = View.GONE
                headerCtl.visibility = View.GONE
                cropView.visibility = GONE
            }
            1 -> {
                takeStampCtl.visibility = View.GONE
                stampEditCtl.visibility = View.GONE
                editCaptureCtl.visibility = VISIBLE
                headerCtl.visibility = View.GONE
                cropView.visibility = VISIBLE
                // Mode 1 also passes the frame height to the crop view's minimum-size setting, so
                // that height is read at every switch into this mode.
                cropView.setMinThickness(150, 120, viewFrame.height)
            }
            2 -> {
                takeStampCtl.visibility = View.GONE
                stampEditCtl.visibility = VISIBLE
                editCaptureCtl.visibility = View.GONE
                headerCtl.visibility = VISIBLE
                cropView.visibility = GONE
            }
            else -> {
                takeStampCtl.visibility = View.GONE
                stampEditCtl.visibility = View.GONE
                editCaptureCtl.visibility = View.GONE
                headerCtl.visibility = View.GONE
                cropView.visibility = GONE
            }
        }
    }

    /**
     * Calls findViewById on every use; nothing is stored between calls.
     */
    fun findViewCached(id: Int): View? = findViewById(id)

    companion object {
        // Has the same value as the captureMode branch that shows the take-stamp controls.
        const val INITIAL_STATE = 0

        /** The crop frame over the still image. */
        @JvmStatic fun getCropView(activity: ZenvavelStillActivity): View = activity.cropView

        /** The stamp being edited. */
        @JvmStatic fun getStampEditView(activity: ZenvavelStillActivity): View = activity.stampEditView
    }
}
