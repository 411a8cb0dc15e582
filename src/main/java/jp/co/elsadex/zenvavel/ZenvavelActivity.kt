/*
 * Runs a two-step stamp workflow: a camera preview with a crop frame, then editing of the cropped
 * stamp. While captureStep is 1, onFrame samples the pixel under the crop frame's centre, and
 * onStillImage cuts the captured bitmap into a StampEditor and moves to step 2. In step 2, the
 * edited stamp is rendered onto the next still image, which goes to the EditorCallback through
 * onPreview before the activity finishes. The bottom navigation sets the editor mode and swaps the
 * matching control fragment into one shared placeholder, while onRepaint keeps the menu and the
 * undo, redo and revert buttons in step with the editor.
 */
package jp.co.elsadex.zenvavel

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Point
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.ScaleAnimation
import android.widget.ImageButton
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import app.editor.panel.ColorPickerFragment
import app.editor.panel.DenoiseFragment
import app.editor.panel.EraserFragment
import app.stamp.ModeSwitchTask
import app.stamp.EditorCallback
import app.stamp.RevertClickListener
import app.stamp.SaveClickListener
import app.stamp.engine.StampEditor
import app.stamp.engine.StampEditor.EditMode
import com.elsadex.weldevikLinkWide.R
import com.google.android.material.bottomnavigation.BottomNavigationView
import jp.co.elsadex.zenvavel.fragments.CameraPreviewFragment
import jp.co.elsadex.zenvavel.views.CropView
import jp.co.elsadex.zenvavel.views.StampEditView
import jp.co.elsadex.zenvavel.views.AutoFitTextureView
import org.opencv.android.OpenCVLoader
import org.opencv.core.Mat
import unnamed.ActionClickListener

class ZenvavelActivity : AppCompatActivity(), CameraPreviewFragment.Callbacks, StampEditor.RepaintListener, ColorPickerFragment.PurchaseCallback {

    /**
     * Read from the intent extra, defaulting to true, and passed unchanged into each StampEditor
     * constructor.
     */
    @JvmField var morphology: Boolean = true
    /**
     * Receives the final bitmap through onPreview, and also receives messages: camera errors,
     * warnings and size failures go through onFontChanged, and an OpenCV load failure goes through
     * onStampTextChanged.
     */
    @JvmField var callback: EditorCallback? = null

    private lateinit var cameraPreviewFragment: CameraPreviewFragment
    private lateinit var cropView: CropView
    /**
     * Null until the first still image in step 1 creates it.
     */
    @JvmField var stampEditor: StampEditor? = null
    lateinit var stampEditView: StampEditView
    lateinit var headerCtl: ConstraintLayout
    lateinit var takeStampCtl: ConstraintLayout
    lateinit var stampEditCtl: ConstraintLayout
    lateinit var editCaptureCtl: ConstraintLayout
    lateinit var bottomNavigationView: BottomNavigationView

    private lateinit var denoiseFragment: DenoiseFragment
    private lateinit var eraserFragment: EraserFragment
    private lateinit var colorFragment: ColorPickerFragment

    /**
     * Null until a navigation item is selected; onRepaint only resyncs the menu once it holds a
     * mode.
     */
    @JvmField var currentMode: EditMode? = null

    /**
     * Each known item sets the editor mode, the edit view background and the control fragment,
     * then returns true so the item shows as selected.
     */
    private val bottomNavListener =
        BottomNavigationView.OnNavigationItemSelectedListener { item ->
            val itemId = item.itemId
            when (itemId) {
                R.id.action_denoise -> {
                    item.isCheckable = true
                    stampEditView.setBackgroundColor(getColor(R.color.bg_transparent))
                    stampEditor?.mode = EditMode.DENOISE
                    denoiseFragment.setEditor(stampEditor)
                    supportFragmentManager.beginTransaction().apply {
                        // All panels share the tag "EDIT_CONTROL", so only one occupies the
                        // placeholder and the transform branch can find it to remove it.
                        replace(R.id.ctl_placeholder, denoiseFragment, "EDIT_CONTROL")
                        commit()
                    }
                    currentMode = EditMode.DENOISE
                    return@OnNavigationItemSelectedListener true
                }
                R.id.action_eraser -> {
                    item.isCheckable = true
                    // Only the eraser mode uses this background resource; every other mode sets
                    // the transparent one.
                    stampEditView.setBackgroundColor(getColor(R.color.bg_white_trans_50))
                    stampEditor?.mode = EditMode.ERASE
                    // The eraser panel receives the editor through its state property rather than
                    // through setEditor.
                    eraserFragment.state = stampEditor
                    supportFragmentManager.beginTransaction().apply {
                        replace(R.id.ctl_placeholder, eraserFragment, "EDIT_CONTROL")
                        commit()
                    }
                    currentMode = EditMode.ERASE
                    return@OnNavigationItemSelectedListener true
                }
                R.id.action_color -> {
                    item.isCheckable = true
                    stampEditView.setBackgroundColor(getColor(R.color.bg_transparent))
                    stampEditor?.mode = EditMode.COLOR
                    currentMode = EditMode.COLOR
                    colorFragment.setEditor(stampEditor)
                    supportFragmentManager.beginTransaction().apply {
                        replace(R.id.ctl_placeholder, colorFragment, "EDIT_CONTROL")
                        commit()
                    }
                    currentMode = EditMode.COLOR
                    return@OnNavigationItemSelectedListener true
                }
                R.id.action_trans -> {
                    item.isCheckable = true
                    stampEditView.setBackgroundColor(getColor(R.color.bg_transparent))
                    // Transform mode has no control panel, so the placeholder is emptied. If no
                    // fragment carries the tag, the let block is skipped and nothing is committed.
                    stampEditor?.mode = EditMode.TRANSFORM
                    // Remove control fragment
                    supportFragmentManager.findFragmentByTag("EDIT_CONTROL")?.let { fragment ->
                        supportFragmentManager.beginTransaction().apply {
                            remove(fragment)
                            commit()
                        }
                    }
                    currentMode = EditMode.TRANSFORM
                    return@OnNavigationItemSelectedListener true
                }
            }
            // Unrecognised ids return false, so the menu keeps its previous selection.
            false
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_zenvavel)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // The safe cast yields null when the extra is missing or of another type; every callback
        // report then becomes a no-op.
        callback = intent.getSerializableExtra("zenvavelCallback") as? EditorCallback
        morphology = intent.getBooleanExtra("zenvavelMorphology", true)

        // The cast requires the layout to hold a CameraPreviewFragment at this id. Setting
        // callbacks to this routes frames to onFrame and stills to onStillImage.
        cameraPreviewFragment = (supportFragmentManager.findFragmentById(R.id.cameraPreview) as CameraPreviewFragment)
        cameraPreviewFragment.callbacks = this
        cropView = findViewById(R.id.cropView)
        stampEditView = findViewById(R.id.stampEditview)
        takeStampCtl = findViewById(R.id.takeStampCtl)
        stampEditCtl = findViewById(R.id.stampEditCtl)
        editCaptureCtl = findViewById(R.id.editCaptureCtl)
        bottomNavigationView = stampEditCtl.findViewById(R.id.bottomNavigation)
        bottomNavigationView.setOnNavigationItemSelectedListener(bottomNavListener)
        initFragments()

        headerCtl = findViewById(R.id.header_ctl)

        // Starts in the capture step; ModeSwitchTask receives the activity and the step number.
        captureStep = 1
        runOnUiThread(ModeSwitchTask(this, captureStep))

        // One listener class serves back, undo and redo, told apart by the codes 0, 1 and 2.
        findViewById<ImageButton>(R.id.backBtn).setOnClickListener(ActionClickListener(0, this))
        findViewById<ImageButton>(R.id.saveBtn).setOnClickListener(SaveClickListener(this))
        findViewById<ImageButton>(R.id.undoBtn).setOnClickListener(ActionClickListener(1, this))
        findViewById<ImageButton>(R.id.redoBtn).setOnClickListener(ActionClickListener(2, this))
        findViewById<ImageButton>(R.id.revertBtn).setOnClickListener(RevertClickListener(this))

        // Initialize OpenCV Library
        if (!OpenCVLoader.initDebug()) {
            // Handle initialization error
            callback?.onStampTextChanged("Fail to initialize openCV library.")
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)

        // Reapplied on every focus gain, so the full-screen flags are set again after the window
        // regains focus.
        if (hasFocus) {
            window.decorView.apply {
                systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_FULLSCREEN
            }
        }
    }

    /**
     * Flipped on each rotate click, and the preview fragment is told the new value.
     */
    private var frontCamera = false

    fun cameraRotateClicked(view: View) {
        frontCamera = !frontCamera
        cameraPreviewFragment.setUseFrontCamera(frontCamera)
    }

    fun captureBtnClicked(view: View) {
        cameraPreviewFragment.captureStillImage()
    }

    /**
     * Also captures a still. In step 2 that still is what onStillImage renders the edited stamp
     * onto.
     */
    fun editFinishClicked(view: View) {
        cameraPreviewFragment.captureStillImage()
    }

    override fun onNoSuitableSize() {
        // Reported as an empty message through onFontChanged.
        callback?.onFontChanged("")
    }

    override fun onPurchaseRequested() {
    }

    override fun onRepaint() {
        // When the editor's mode differs from currentMode, the menu item is reselected. Updating
        // currentMode first means a later onRepaint sees equal modes and does not reselect again.
        if (currentMode != null && currentMode != stampEditor?.mode) {
            currentMode = stampEditor?.mode
            selectMenuItem(currentMode!!)
        }
        updateButtons()
    }

    override fun onException(e: Exception) {
        callback?.onFontChanged(e.message)
    }

    override fun onWarning(message: String) {
        callback?.onFontChanged(message)
    }

    /**
     * 1 means capturing and 2 means editing; onFrame ignores frames unless this is 1.
     */
    private var captureStep: Int = 1
    override fun onStillImage(captureImage: Bitmap) {
        when(captureStep) {
            1 -> {
                // The scale maps view pixels to image pixels through the heights. For example, an
                // image height of 1080 and a view height of 540 give a scale of 2, so a crop rect
                // at (100, 50) sized 200×150 becomes (200, 100) sized 400×300. If the image width
                // is 550, the right edge at 600 exceeds it by 50, so the width is clamped to 350.
                val crop = Rect(cropView.left, cropView.top, cropView.right, cropView.bottom)
                val scale = captureImage.height.toFloat() / crop.height()
                val cropRect = cropView.cropRect
                val x = cropRect.left * scale
                val y = cropRect.top * scale
                val width = cropRect.width() * scale
                val height = cropRect.height() * scale
                val right = x + width
                // Clamp the width to the right edge of the image
                val croppedStamp = Bitmap.createBitmap(
                    captureImage,
                    x.toInt(),
                    y.toInt(),
                    (if (right > captureImage.width) width - (right - captureImage.width) else width).toInt(),
                    height.toInt()
                )
                // The editor gets the full image, the view bounds, the crop rect, the cut stamp
                // and the morphology flag. Registering as repaintListener makes editor changes
                // call onRepaint.
                val editor = StampEditor(captureImage, crop, cropView.cropRect, croppedStamp, morphology).apply {
                    repaintListener = this@ZenvavelActivity
                }
                stampEditor = editor
                stampEditView.attachEditor(editor)
                // The step change and the animation run on the UI thread. runOnUiThread runs the
                // task at once when already on that thread and posts it otherwise.
                runOnUiThread(object: Runnable {
                    override fun run() {
                        captureStep = 2
                        runOnUiThread(ModeSwitchTask(this@ZenvavelActivity, captureStep))

                        // Pulse the stamp view
                        val animation1 = ScaleAnimation(
                            1f, 0.9f,
                            1f, 0.9f,
                            Animation.RELATIVE_TO_SELF, 0.5f,
                            Animation.RELATIVE_TO_SELF, 0.5f
                        ).apply {
                            // The view shrinks to 90% over 200 ms and reverses back, ending at 400
                            // ms.
                            duration = 200
                            repeatCount = 1
                            repeatMode = Animation.REVERSE
                            interpolator = AccelerateDecelerateInterpolator()
                        }
                        val animation2 = ScaleAnimation(
                            1f, 1.2f,
                            1f, 1.2f,
                            Animation.RELATIVE_TO_SELF, 0.5f,
                            Animation.RELATIVE_TO_SELF, 0.5f
                        ).apply {
                            duration = 120
                            // The growth to 120% starts at 200 ms and lasts 120 ms each way,
                            // ending at 440 ms, so it overlaps the return from 90% and the two
                            // scales combine.
                            startOffset = 200
                            repeatCount = 1
                            repeatMode = Animation.REVERSE
                            interpolator = AccelerateDecelerateInterpolator()
                        }
                        val animationSet = AnimationSet(true).apply {
                            addAnimation(animation1)
                            addAnimation(animation2)
                        }
                        stampEditView.startAnimation(animationSet)
                    }
                })
            }
            2 -> {
                // Draws the edited stamp onto this new still, hands it to the callback and closes
                // the activity.
                stampEditor!!.renderOnto(captureImage)
                callback?.onPreview(captureImage)
                finish()
            }
        }
    }

    override fun onFrame(captureImageMat: Mat) {
        // Frames outside step 1 are dropped. Every path releases the Mat, so the native pixel
        // memory is not held.
        if (captureStep != 1) {
            captureImageMat.release()
            return
        }

        // Maps the crop centre from view pixels into frame rows and columns. For example, 720 rows
        // and a view height of 1440 give a scale of 0.5, so a centre at (300, 600) reads the frame
        // at (150, 300).
        val scale = captureImageMat.rows().toFloat() / cropView.height
        val centerPoint = Point(
            (scale * cropView.cropRect.centerX()).toInt(),
            (scale * cropView.cropRect.centerY()).toInt()
        )
        // Mat.get takes the row first, so y comes before x.
        val bgr = captureImageMat.get(centerPoint.y, centerPoint.x)
        // Channels 0, 1 and 2 are used as red, green and blue, and channel 3 as alpha, so the
        // frame must have at least four channels.
        val centerColor = Color.argb(bgr[3].toInt(), bgr[0].toInt(), bgr[1].toInt(), bgr[2].toInt())
        runOnUiThread(object: Runnable {
            override fun run() {
                cropView.setCenterColor(centerColor)
            }
        })
        captureImageMat.release()
    }

    fun initFragments() {
        // Creates new panel instances on each call, replacing the previous ones.
        colorFragment = ColorPickerFragment.newInstance(true)
        denoiseFragment = DenoiseFragment()
        eraserFragment = EraserFragment()
    }

    /**
     * Each button is enabled from the editor's state and shows one of a pair of drawables to
     * match. stampEditor must exist here; this method is reached through onRepaint, which the
     * editor calls.
     */
    fun updateButtons() {
        findViewById<ImageButton>(R.id.undoBtn).also { button ->
            val enabled = stampEditor?.canUndo()!!
            button.isEnabled = enabled
            button.setImageDrawable(getDrawable(
                if (enabled) 2131231450 else 2131231451
            ))
        }
        findViewById<ImageButton>(R.id.redoBtn).also { button ->
            val enabled = stampEditor?.canRedo()!!
            button.isEnabled = enabled
            button.setImageDrawable(getDrawable(
                if (enabled) 2131231383 else 2131231384
            ))
        }
        findViewById<ImageButton>(R.id.revertBtn).also { button ->
            val enabled = stampEditor?.hasChanges()!!
            button.isEnabled = enabled
            button.setImageDrawable(getDrawable(
                if (enabled) 2131231385 else 2131231386
            ))
        }
    }

    private fun selectMenuItem(editMode: EditMode) {
        // Only the four modes listed have a menu item; any other mode leaves menuId null.
        val menuId: Int? = when(editMode) {
            EditMode.DENOISE -> R.id.action_denoise
            EditMode.ERASE -> R.id.action_eraser
            EditMode.COLOR -> R.id.action_color
            EditMode.TRANSFORM -> R.id.action_trans
            else -> null
        }
        val view = bottomNavigationView.findViewById<View>(menuId!!)
        bottomNavigationView.menu.findItem(menuId)?.isCheckable = true
        // Clicking the item's view runs the navigation listener, so the mode and fragment change
        // the same way as a user tap.
        view.performClick()
    }

    /**
     * Exposes the button refresh to other classes.
     */
    fun updateControls() = updateButtons()

    /**
     * Exposes menu selection by mode to other classes.
     */
    fun selectMode(editMode: EditMode) = selectMenuItem(editMode)

    /** Before a revert: fresh edit panels, so none keeps the old editor. */
    fun resetEditing() = initFragments()

    /**
     * Looks up the view on each call; nothing is cached here.
     */
    fun findCachedViewById(id: Int): View? = findViewById(id)

    /**
     * Static accessors, callable from Java, that hand out the activity's capture, edit and preview
     * views.
     */
    companion object {
        /** The crop frame shown while taking the stamp. */
        @JvmStatic fun getCaptureLayout(activity: ZenvavelActivity): View = activity.cropView

        /** The stamp being edited. */
        @JvmStatic fun getEditLayout(activity: ZenvavelActivity): View = activity.stampEditView

        /** The preview texture: the fragment's root view (its id is the fragment tag's). */
        @JvmStatic fun getPreviewView(activity: ZenvavelActivity): AutoFitTextureView =
            activity.cameraPreviewFragment.requireView() as AutoFitTextureView
    }
}
