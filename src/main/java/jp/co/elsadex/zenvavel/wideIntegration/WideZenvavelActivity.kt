/*
 * Builds a screen that takes a stamp region from a live camera preview or a still image, lets the
 * user edit it with denoise, eraser, color and transform tools over a background, and hands the
 * results to a FontCreationCallback. Camera frames and captures come in through onFrame and
 * onStillImage. captureMode picks the capture layout or the editing layout, and updateCaptureMode
 * is its only setter. previewState separately records whether the background is the live preview
 * or a still image, and capture and finish branch on it. A StampEditor held in editModel is built
 * from the crop rectangle and attached to stampEditView, and its repaint notifications keep the
 * bottom navigation and the undo, redo and revert buttons in step. Save trims and returns the
 * stamp alone, Finish returns the stamp rendered onto a band of the background, and the picker,
 * editor and icon-collection screens report back through onActivityResult.
 */
package jp.co.elsadex.zenvavel.wideIntegration

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Point
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.SystemClock
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.ScaleAnimation
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.exifinterface.media.ExifInterface

import com.elsadex.weldevikLinkWide.R
import com.google.android.gms.analytics.GoogleAnalytics
import com.google.android.gms.analytics.HitBuilders
import com.google.android.material.bottomnavigation.BottomNavigationView

import b.a.a.a.action.PreviewAction
import app.editor.panel.ColorPickerFragment
import app.editor.panel.DenoiseFragment
import app.editor.panel.EraserFragment
import app.stamp.engine.StampEditor
import app.stamp.engine.StampEditor.EditMode
import app.stamp.engine.StampEditor.RepaintListener
import b.a.a.a.wideactivity.BaseActivity
import b.a.a.a.wideactivity.ConfigLoadTask
import b.a.a.a.wideactivity.CropPanelListener
import b.a.a.a.wideactivity.DeleteChoiceListener
import b.a.a.a.wideactivity.ModeSwitchTask
import b.a.a.a.wideactivity.PreviewSwitchTask
import app.font.state.SharedFontState
import app.font.callback.ActionCallback
import app.font.callback.FontCreationCallback
import app.font.model.FontSettings
import app.font.model.ItemInfo
import app.crop.listeners.SwipeDismissTouchListener
import app.font.image.DialogDismissCallbacks
import app.font.image.DismissRunnable
import app.font.image.ImageSource
import app.imagepicker.fragment.FileTypes
import app.imagepicker.fragment.PickerConfig

import jp.co.elsadex.zenvavel.fragments.CameraPreviewFragment
import jp.co.elsadex.zenvavel.views.CropView
import jp.co.elsadex.zenvavel.views.StampEditView
import jp.co.elsadex.zenvavel.wideIntegration.imagepicker.EditImageActivityZenvavel
import jp.co.elsadex.zenvavel.wideIntegration.imagepicker.ImageSelectActivity
import jp.co.elsadex.zenvavel.wideIntegration.util.FontCreationUserFlowModel

import kotlin.jvm.internal.Ref

import org.opencv.android.OpenCVLoader
import org.opencv.core.Mat

import unnamed.DeleteDialogClick
import unnamed.RevertDialogClick

/**
 * One activity acts as camera preview callback, editor repaint listener, crop-change listener and
 * the single click handler for every button registered in onCreate, so each overridden method
 * below is one entry point from those sources.
 */
class WideZenvavelActivity : BaseActivity(), CameraPreviewFragment.Callbacks, RepaintListener, ColorPickerFragment.PurchaseCallback, View.OnClickListener, CropView.CropViewCallback {
    /**
     * Read from the launching intent in onCreate; every call goes through ?., so while it is null
     * results, messages and resets are simply dropped.
     */
    var callback: FontCreationCallback? = null
    /**
     * Decides whether frames in onFrame are sampled and how onStillImage uses a capture;
     * onBackPressed, updateCaptureButtonState and updateImageEditButtons also read it.
     */
    var captureMode = CAPTURE_MODE_CAMERA
    /**
     * Independent of captureMode: the capture and finish buttons take a live capture only while
     * this is CAPTURE_MODE_CAMERA, and otherwise work from stillImageBitmap.
     */
    var previewState = CAPTURE_MODE_CAMERA
    /**
     * Each handled item puts the editor into one mode, tints stampEditView, and replaces whatever
     * panel sits in ctl_placeholder under FRAG_TAG_EDIT_CONTROL, so at most one edit panel is
     * attached at a time; the transform item only removes the current panel.
     */
    val navListener = BottomNavigationView.OnNavigationItemSelectedListener { item ->
        if (item.itemId == R.id.action_denoise) {
            // updateCaptureMode clears checkability on every item when the editing layout opens,
            // so picking a tool turns it back on for that item and lets it show as selected.
            item.isCheckable = true

            stampEditView.setBackgroundColor(getColor(R.color.bg_transparent))

            editModel?.setMode(EditMode.DENOISE)
            // The panel gets the editor instance that is current at this moment; when editModel is
            // replaced, the tool has to be selected again for the panel to follow.
            denoiseFragment.setEditor(editModel)

            val ft = supportFragmentManager.beginTransaction()
            ft.replace(R.id.ctl_placeholder, denoiseFragment, FRAG_TAG_EDIT_CONTROL)
            ft.commit()

            editMode = EditMode.DENOISE
            return@OnNavigationItemSelectedListener true
        } else if (item.itemId == R.id.action_eraser) {
            item.isCheckable = true

            // Only the eraser uses a half-transparent white backdrop; the other three tools reset
            // the backdrop to transparent.
            stampEditView.setBackgroundColor(getColor(R.color.bg_white_trans_50))

            editModel?.setMode(EditMode.ERASE)
            eraserFragment.state = editModel

            val ft = supportFragmentManager.beginTransaction()
            ft.replace(R.id.ctl_placeholder, eraserFragment, FRAG_TAG_EDIT_CONTROL)
            ft.commit()

            editMode = EditMode.ERASE
            return@OnNavigationItemSelectedListener true
        } else if (item.itemId == R.id.action_color) {
            item.isCheckable = true

            stampEditView.setBackgroundColor(getColor(R.color.bg_transparent))

            editModel?.setMode(EditMode.COLOR)
            editMode = EditMode.COLOR
            colorFragment.setEditor(editModel)

            val ft = supportFragmentManager.beginTransaction()
            ft.replace(R.id.ctl_placeholder, colorFragment, FRAG_TAG_EDIT_CONTROL)
            ft.commit()

            editMode = EditMode.COLOR
            return@OnNavigationItemSelectedListener true
        } else if (item.itemId == R.id.action_trans) {
            item.isCheckable = true

            stampEditView.setBackgroundColor(getColor(R.color.bg_transparent))

            editModel?.setMode(EditMode.TRANSFORM)

            // Transform has no panel of its own, so the panel left by an earlier tool is found by
            // its tag and removed.
            val oldFragment = supportFragmentManager.findFragmentByTag(FRAG_TAG_EDIT_CONTROL)
            if (oldFragment != null) {
                val ft = supportFragmentManager.beginTransaction()
                ft.remove(oldFragment)
                ft.commit()
            }

            editMode = EditMode.TRANSFORM
            return@OnNavigationItemSelectedListener true
        }

        // Ids not handled above return false, so the navigation view leaves its selection
        // unchanged.
        false
    }
    lateinit var fontCreationUserFlowModel: FontCreationUserFlowModel
    /**
     * Null until a capture or a collection icon creates an editor, and set back to null by
     * resetToCamera. Save and the gallery-mode branch of onStillImage dereference it with !!, so
     * both need an editor to exist.
     */
    var editModel: StampEditor? = null
    /**
     * Mirrors the tool last chosen in the navigation bar; onRepaint compares it with the editor's
     * own mode to keep the bar in step.
     */
    var editMode: EditMode? = null

    lateinit var cameraPreviewFragment: CameraPreviewFragment
    lateinit var stampEditView: StampEditView
    lateinit var denoiseFragment: DenoiseFragment
    lateinit var eraserFragment: EraserFragment
    lateinit var colorFragment: ColorPickerFragment
    private lateinit var captureControlLayout: ConstraintLayout
    private lateinit var stampEditCtl: ConstraintLayout
    lateinit var editedCroppedImageUri: Uri
    /**
     * Set from the picker result; openImageEditor does nothing while it is null.
     */
    var selectedImageUri: Uri? = null
    lateinit var wideAreaTopMask: ImageView
    lateinit var wideAreaBottomMask: ImageView
    lateinit var wideAreaView: ImageView
    private lateinit var cameraPreviewContainer: ConstraintLayout
    private lateinit var captureTopControlsParent:ConstraintLayout


    lateinit var iconEditControl: ConstraintLayout
    lateinit var btnCapture: ImageButton

    /**
     * Toggled by the rotate button and set back to false in resetToCamera.
     */
    var frontCamera = false

    lateinit var cropView: CropView
    lateinit var cropViewStill: CropView
    lateinit var btnRevert: ImageButton
    lateinit var btnRedo: ImageButton
    lateinit var btnUndo: ImageButton
    lateinit var btnCameraView: ImageButton

    lateinit var btnEditImage: ImageButton
    lateinit var btnLoadImage: ImageButton
    lateinit var btnLoadIcon: ImageButton
    lateinit var btnSave: ImageButton
    lateinit var btnRotateCamera: ImageButton
    lateinit var btnBgImagePicker: ImageButton
    lateinit var btnEditBgImage: ImageButton
    lateinit var stillImagePreviewContainer: ConstraintLayout
    /**
     * Read by onCropChanged, processStillCapture and ActivityTask.setEditor; it must be assigned
     * before any of them runs, because reading an unset lateinit throws.
     */
    lateinit var stillImageBitmap: Bitmap
    /**
     * Starts from appConfig.version, is replaced by the index from an icon-collection result, and
     * rises by one on each save; saving is refused once it reaches INFO_VALUE_MAX.
     */
    var maxIconCount = 0
    lateinit var appConfig: FontSettings

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Window features must be requested before setContentView, so this call has to stay ahead
        // of it.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setContentView(R.layout.activity_wide_integration)

        // OpenCV has to be loaded before onFrame can work with the Mat frames the preview
        // delivers.
        if (!OpenCVLoader.initDebug()) {
            // Handle initialization error
            callback?.onFilePicked("Fail to initialize openCV library.", this@WideZenvavelActivity)
            finish()
        }

        // The preview fragment is declared in the layout, so it is looked up by id, and
        // registering this activity routes its frame and capture callbacks here.
        cameraPreviewFragment = supportFragmentManager.findFragmentById(R.id.cameraPreviewHolder) as CameraPreviewFragment
        cameraPreviewFragment.callbacks = this

        stampEditView = findViewById(R.id.stampEditview)

        stampEditCtl = findViewById(R.id.stampEditCtl)
        captureControlLayout = findViewById(R.id.captureControlLayout)

        cameraPreviewContainer = findViewById(R.id.cameraPreviewContainer)

        wideAreaTopMask = findViewById(R.id.wideAreaTopMask)
        wideAreaBottomMask = findViewById(R.id.wideAreaBottomMask)

        cropView = findViewById(R.id.cropView)
        cropViewStill = findViewById(R.id.cropViewStill)
        wideAreaView = findViewById(R.id.wideAreaView)

        captureTopControlsParent = findViewById(R.id.captureTopControlsParent)

        val editButtons = findViewById<BottomNavigationView>(R.id.iconEditButtons)
        editButtons.setOnNavigationItemSelectedListener(navListener)
        stillImagePreviewContainer = findViewById(R.id.stillImagePreviewContainer)

        // as? gives null when the extra is missing or of another type, which leaves callback null
        // instead of throwing.
        callback = intent.getSerializableExtra(INTENT_EXTRA_CALLBACK) as? FontCreationCallback

        btnCapture = findViewById(R.id.btnCapture)

        iconEditControl = findViewById(R.id.icon_edit_control)

        btnRedo = findViewById(R.id.btnRedo)
        btnUndo = findViewById(R.id.btnUndo)
        btnRevert = findViewById(R.id.btnRevert)

        btnCameraView = findViewById(R.id.btnCameraView)

        btnRotateCamera = findViewById(R.id.btnRotateCamera)
        btnEditBgImage = findViewById(R.id.btnEditBgImage)
        btnBgImagePicker = findViewById(R.id.btnBgImagePicker)

        btnSave = findViewById(R.id.btnSave)
        btnLoadIcon = findViewById(R.id.btnLoadIcon)
        btnLoadImage = findViewById(R.id.btnLoadImage)
        btnEditImage = findViewById(R.id.btnEditImage)

        // Creates the three panels navListener installs; it has to run before any tool can be
        // selected.
        initHelpers()

        btnCapture.setOnClickListener(this)
        btnRedo.setOnClickListener(this)
        btnUndo.setOnClickListener(this)
        btnRevert.setOnClickListener(this)
        findViewById<ImageButton>(R.id.btnBack).setOnClickListener(this)

        btnRotateCamera.setOnClickListener(this)
        btnEditBgImage.setOnClickListener(this)
        btnBgImagePicker.setOnClickListener(this)

        btnSave.setOnClickListener(this)
        btnLoadImage.setOnClickListener(this)
        btnEditImage.setOnClickListener(this)
        btnLoadIcon.setOnClickListener(this)

        findViewById<ImageButton>(R.id.BtnFinish).setOnClickListener(this)
        btnCameraView.setOnClickListener(this)
        val btnCaptureView = findViewById<ImageButton>(R.id.btnCameraViewCapture)
        btnCaptureView.setOnClickListener(this)
        findViewById<ImageButton>(R.id.btnBack_capture).setOnClickListener(this)

        // Runs after every view above has been found, because updateCaptureMode changes the
        // visibility of most of them.
        updateCaptureMode(CAPTURE_MODE_CAMERA)

        fontCreationUserFlowModel = FontCreationUserFlowModel()

        // The hard cast throws if PARAM_CONFIG is missing, so callers must always supply the
        // settings.
        appConfig = intent.getSerializableExtra(PARAM_CONFIG) as FontSettings
        maxIconCount = appConfig.version
        if (appConfig.enabled) {
            // Posting to the decor view defers ConfigLoadTask until the view is attached and the
            // main thread reaches it, after onCreate has finished.
            window.decorView.post(ConfigLoadTask(this))
        }
        // When the config is visible and the stored count already meets INFO_VALUE_MAX, a delete
        // or cancel prompt appears at once; its wording depends on the enabled flag.
        if (appConfig.visible && appConfig.version >= INFO_VALUE_MAX) {
            val isFromCollection = appConfig.enabled
            // A mutable holder preset to "delete" is shared with DeleteChoiceListener.
            val deletePosition = Ref.ObjectRef<String>()
            deletePosition.element = "delete"
            val message: String = if (isFromCollection) {
                getString(R.string.fg_mycollection_max_icon_limit_reach_msg)
            } else {
                getString(R.string.fg_icon_max_count_reach_warning_msg)
            }
            val deleteChoiceListener = DeleteChoiceListener(this, deletePosition)

            val msg = getString(R.string.fg_dlg_delete)
            val msg2 = getString(R.string.fg_dlg_cancel)
            val builder = AlertDialog.Builder(this)
            builder.setTitle("")
            builder.setMessage(message)
            // Both buttons go to the same listener and differ only by the first argument, 0 for
            // the positive button and 1 for the negative one.
            builder.setPositiveButton(msg, DeleteDialogClick(0, deleteChoiceListener))
            builder.setNegativeButton(msg2, DeleteDialogClick(1, deleteChoiceListener))
            val d = builder.setCancelable(true).create()

            // FLAG_NOT_FOCUSABLE keeps the dialog window from taking input focus away from the
            // activity window.
            d.window?.setFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            )
            d.setCanceledOnTouchOutside(false)
            d.setCanceledOnTouchOutside(false)
            d.show()
        }

        // With the embedded flag and a non-null fontPath, an analytics tracker is created with
        // fontPath as its id and stored in SharedFontState. Every event hit in this class is sent
        // through SharedFontState.sharedFont?, so without a tracker no hits are sent.
        if(appConfig.embedded) {
            val auDimid :String?= appConfig.fontPath
            if(auDimid != null){
                val analytics = GoogleAnalytics.getInstance(this)
                SharedFontState.sharedInfo = analytics
                val tracker = analytics?.newTracker(auDimid)
                SharedFontState.sharedFont = tracker
                tracker?.setAnonymizeIp(true)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Immersive flags are applied again on each resume.
        hideSystemUi()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Regaining focus, for example after a dialog closes, applies the flags again.
        if (hasFocus) {
            hideSystemUi()
        }
    }

    override fun onBackPressed() {
        // In the editing layout, back returns to the camera layout through resetToCamera instead
        // of leaving the screen.
        if (captureMode == CAPTURE_MODE_GALLERY) {
            resetToCamera()
        } else {
            super.onBackPressed()
        }
    }

    override fun onException(e: Exception) {
        // Preview exceptions and warnings both go to onPathSelected, carrying only the message
        // text.
        callback?.onPathSelected(e.message, this@WideZenvavelActivity)
    }

    override fun onWarning(message: String) {
        callback?.onPathSelected(message, this@WideZenvavelActivity)
    }

    override fun onStillImage(captureImage: Bitmap) {
        // In the camera layout a capture becomes the stamp source. The crop rectangle is mapped
        // from view to image pixels by a single height ratio: with a 1920-pixel-high image and a
        // 960-pixel-high crop view the scale is 2, and a crop at left 300 and width 300 becomes
        // left 600 and width 600.
        if (captureMode == CAPTURE_MODE_CAMERA) {
            val cropViewBound = Rect(cropView.left, cropView.top, cropView.right, cropView.bottom)
            val scaleCropView = captureImage.height.toFloat() / cropViewBound.height().toFloat()
            val cropRect = cropView.cropRect

            val cropRectLeft = cropRect.left * scaleCropView
            val cropRectTop = cropRect.top * scaleCropView
            val cropRectWidth = cropRect.width() * scaleCropView
            val cropRectHeight = cropRect.height() * scaleCropView

            val x2 = cropRectLeft + cropRectWidth

            // Only the right edge is clamped. In the example above, with an image 1080 wide, x2 is
            // 1200, so the width shrinks by 120 to 480 and the crop ends exactly at the image
            // edge.
            val cropping = Bitmap.createBitmap(captureImage, cropRectLeft.toInt(), cropRectTop.toInt(), (if (x2 > captureImage.width) cropRectWidth - (x2 - captureImage.width) else cropRectWidth).toInt(), cropRectHeight.toInt())

            val cropRect2 = cropView.cropRect
            val editModel = StampEditor(captureImage, cropViewBound, cropRect2, cropping)
            // The listener is set before the editor is attached, so its repaints already reach
            // onRepaint.
            editModel.repaintListener = this
            this.editModel = editModel
            stampEditView.attachEditor(editModel)
            // ActivityTask.setCaptureMode switches to the editing layout and plays a pulse
            // animation on stampEditView.
            runOnUiThread(ActivityTask(ActivityTask.setCaptureMode, this))
        } else if (captureMode == CAPTURE_MODE_GALLERY) {
            editModel!!.renderOnto(captureImage)
            // "none" is recorded when the editor reports no color.
            fontCreationUserFlowModel.stampColor = editModel?.color ?: "none"

            val canvasWidth = captureImage.width.toFloat()
            val currentViewWidth: Float = wideAreaView.measuredWidth.toFloat()
            val scaleRatio = canvasWidth / currentViewWidth
            callback?.onFontCreated(cropWideArea(captureImage, scaleRatio), this@WideZenvavelActivity, fontCreationUserFlowModel)

            val hit = HitBuilders.EventBuilder()
                .setCategory("ZENVAVEL")
                .setAction("user_behavior")
                .setLabel("launch_final_preview")
                .build()
            SharedFontState.sharedFont?.send(hit)
        }
    }

    /**
     * Cuts a full-width band starting at wideAreaView.top scaled into bitmap pixels, with a height
     * of width × 227 / 360 clipped at the bitmap bottom. For example, width 1080 gives 681 rows,
     * and a view top of 200 at ratio 3 starts at row 600; a 1920-high bitmap keeps all 681 rows,
     * while a 1200-high one keeps only 600.
     */
    fun cropWideArea(bitmap: Bitmap, scaleRatio: Float): Bitmap {
        // calculate cropping of earlier image
        val minResolutionHeight = (bitmap.width.toFloat() / 360.0f * 227.0f).toInt()
        val cropLocation = (wideAreaView.top.toFloat() * scaleRatio).toInt()
        val pickerIconRatio: Float
        pickerIconRatio = if (cropLocation + minResolutionHeight > bitmap.height) {
            (bitmap.height - cropLocation).toFloat()
        } else {
            minResolutionHeight.toFloat()
        }
        val croppedBitmap = Bitmap.createBitmap(bitmap, 0, cropLocation, bitmap.width, pickerIconRatio.toInt())

        return croppedBitmap
    }

    override fun onFrame(captureImageMat: Mat) {
        // Outside the camera layout frames are not sampled, but each Mat still has to be released
        // here, since its native memory is not freed otherwise.
        if (captureMode != CAPTURE_MODE_CAMERA) {
            captureImageMat.release()
            return
        }

        val mat = captureImageMat
        // The row count and the crop view height give one ratio for both axes. With 1080 rows and
        // a 540-high crop view the ratio is 2, so a crop center of (200, 300) samples the pixel at
        // column 400, row 600.
        val imgX = mat.rows().toFloat()

        val cropViewHeight: Float = cropView.height.toFloat()

        val ratio = imgX / cropViewHeight

        val cropRect = cropView.cropRect

        val dy: Float = cropRect.centerY().toFloat()
        val dx: Float = cropRect.centerX().toFloat()

        val imagex = (dx * ratio).toInt()
        val imgy = (dy * ratio).toInt()

        val p = Point(imagex, imgy)
        // Mat indexing is row first, then column. The channels are read as 0 red, 1 green, 2 blue
        // and 3 alpha, so the frame is taken to be in RGBA order.
        val center = mat[p.y, p.x]

        val a: Int = center[3].toInt()
        val r: Int = center[0].toInt()
        val g: Int = center[1].toInt()
        val b: Int = center[2].toInt()

        val centerColor = Color.argb(a, r, g, b)

        // runOnUiThread posts the update when called off the main thread and runs it immediately
        // on it.
        runOnUiThread {
            // Stuff that updates the UI
            cropView.setCenterColor(centerColor)
        }

        captureImageMat.release()

    }

    fun updateCaptureMode(newMode: Int) {
        // captureMode changes before any view does, so the helpers called at the end of each
        // branch already see the new mode.
        captureMode = newMode

        when (newMode) {
            // The camera layout shows the preview, the crop view and the capture controls, enables
            // frame processing, and hides the wide-area masks and every editing control.
            CAPTURE_MODE_CAMERA -> {
                cameraPreviewContainer.visibility = View.VISIBLE
                cropView.visibility = View.VISIBLE
                captureControlLayout.visibility = View.VISIBLE
                captureTopControlsParent.visibility = View.VISIBLE
                captureTopControlsParent.requestLayout()

                cameraPreviewFragment.processFrames = true
                wideAreaTopMask.visibility = View.INVISIBLE
                wideAreaBottomMask.visibility = View.INVISIBLE

                stillImagePreviewContainer.visibility = View.GONE
                cropViewStill.visibility = View.GONE
                stampEditView.visibility = View.GONE
                iconEditControl.visibility = View.GONE
                stampEditCtl.visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.iconEditCaptureControl).visibility = View.GONE

                editModel?.setMode(EditMode.TRANSFORM)
                // The editor is put back in transform mode, and the tracked tool is reset to
                // DENOISE.
                editMode = EditMode.DENOISE
                updateCaptureButtonState()

                updateImageEditButtons()

            }

            CAPTURE_MODE_GALLERY -> {
                // Each time the editing layout opens, the background goes back to the live
                // preview.
                previewState = CAPTURE_MODE_CAMERA
                runOnUiThread(PreviewSwitchTask(this, CAPTURE_MODE_CAMERA))
                cropView.visibility = View.GONE
                cropViewStill.visibility = View.GONE
                captureControlLayout.visibility = View.GONE
                captureTopControlsParent.visibility = View.GONE
                // With frame processing off, onFrame does no sampling, and the next capture is
                // handled by the gallery branch of onStillImage.
                cameraPreviewFragment.processFrames = false
                wideAreaTopMask.visibility = View.VISIBLE
                wideAreaBottomMask.visibility = View.VISIBLE

                stampEditView.visibility = View.VISIBLE
                iconEditControl.visibility = View.VISIBLE
                stampEditCtl.visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.iconEditCaptureControl).visibility = View.VISIBLE

                // No tool shows as selected until the user picks one; navListener makes the chosen
                // item checkable again.
                val editButtons = findViewById<BottomNavigationView>(R.id.iconEditButtons).menu
                for (n in 0 until editButtons.size()) {
                    val item = editButtons.getItem(n)
                    item.isCheckable = false
                }

                editMode = EditMode.DENOISE

                // The button helpers run last, after captureMode and previewState have their new
                // values, because both read them.
                updateUndoRedoButtons()
                updateCaptureButtonState()

                updateImageEditButtons()
            }
        }
    }
    /**
     * Does nothing while no editor exists. The undo, redo and revert buttons take their enabled
     * state from the editor, and each icon is picked by that state. The back button later reads
     * btnRevert.isEnabled to decide whether to ask before discarding edits.
     */
    fun updateUndoRedoButtons() {
        editModel?.let {
            btnUndo.isEnabled = it.canUndo()
            btnUndo.setImageDrawable(getDrawable(if (btnUndo.isEnabled) 2131231450 else 2131231451))

            btnRedo.isEnabled = it.canRedo()
            btnRedo.setImageDrawable(getDrawable(if (btnRedo.isEnabled) 2131231383 else 2131231384))

            btnRevert.isEnabled = it.hasChanges()
            btnRevert.setImageDrawable(getDrawable(if (btnRevert.isEnabled) 2131231385 else 2131231386))
        }
    }
    /**
     * Selects a tool on behalf of code instead of a tap; any mode without a matching menu item
     * makes the !! throw NullPointerException.
     */
    fun selectEditMode(mode: EditMode) {
        val resourceId = when (mode) {
            EditMode.ERASE -> R.id.action_eraser
            EditMode.DENOISE -> R.id.action_denoise
            EditMode.COLOR -> R.id.action_color
            EditMode.TRANSFORM -> R.id.action_trans
            else -> null
        }!!

        val menuButtonView = findViewById<BottomNavigationView>(R.id.iconEditButtons).findViewById<View>(resourceId)

        val editButtons = findViewById<BottomNavigationView>(R.id.iconEditButtons)
        val item = editButtons.menu.findItem(resourceId)
        if (item != null) item.isCheckable = true

        // performClick on the item's view goes through navListener, so the panel, the backdrop and
        // editMode change exactly as they do on a tap.
        menuButtonView.performClick()
    }

    /**
     * The button only switches the background back to the live preview, so it is dimmed to 30%
     * opacity and disabled while the preview is already live. Which button is affected depends on
     * the layout.
     */
    fun updateCaptureButtonState() {
        val target = if (captureMode == CAPTURE_MODE_GALLERY) btnCameraView else findViewById<ImageButton>(R.id.btnCameraViewCapture)
        val isCameraMode = previewState == CAPTURE_MODE_CAMERA

        if (isCameraMode) {
            target.alpha = 0.3f
            target.isEnabled = false
        } else {
            target.alpha = 1.0f
            target.isEnabled = true
        }
    }

    /**
     * In the editing layout, the camera-rotate button shows over a live preview and the
     * background-edit button shows over a still image; in the capture layout there is no rotate
     * target, and only btnEditImage is toggled.
     */
    fun updateImageEditButtons() {
        val targetEdit = if (captureMode == CAPTURE_MODE_GALLERY) btnEditBgImage else btnEditImage
        val targetRotate = if (captureMode == CAPTURE_MODE_GALLERY) btnRotateCamera else null
        val isCameraMode = previewState == CAPTURE_MODE_CAMERA

        if (isCameraMode) {
            targetEdit.visibility = View.GONE
            targetRotate?.visibility = View.VISIBLE
        } else {
            targetEdit.visibility = View.VISIBLE
            targetRotate?.visibility = View.GONE
        }
    }

    fun openImageEditor() {
        // There is nothing to edit until the picker has returned an image.
        selectedImageUri ?: return
        val intent = Intent(this, EditImageActivityZenvavel::class.java)
        intent.putExtra("image_uri", selectedImageUri.toString())
        // Autoscaling is requested in every layout except the camera capture layout; the result
        // comes back as REQUEST_IMAGE_EDITOR.
        intent.putExtra("image_autoscale_enabled", captureMode != CAPTURE_MODE_CAMERA)
        intent.putExtra("image_is_modify_crop_mode", true)
        startActivityForResult(intent, REQUEST_IMAGE_EDITOR)

    }

    /**
     * Samples the still image under the center of cropViewStill, mapping view to bitmap pixels by
     * height. For example, a 2000-high bitmap under a 1000-high view gives scale 2, so a crop
     * center of (150, 400) samples pixel (300, 800).
     */
    override fun onCropChanged() {
        val cropViewBound: Rect = Rect(cropViewStill.left, cropViewStill.top, cropViewStill.right, cropViewStill.bottom)
        val scaleCropView = stillImageBitmap.height.toFloat() / cropViewBound.height().toFloat()

        val cropRect: Rect = cropViewStill.cropRect

        val cropPointX = cropRect.centerX() * scaleCropView
        val cropPointY = cropRect.centerY() * scaleCropView

        val cropPoint = Point(cropPointX.toInt(), cropPointY.toInt())

        val image = stillImageBitmap
        val x = cropPoint.x
        val y = cropPoint.y
        // Coordinates outside the image give no color, and the crop view keeps its previous center color.
        val centerBitmap = if (x >= 0 && y >= 0 && x < image.width) {
            val pixel = image.getPixel(x, y)

            Color.argb(
                Color.alpha(pixel) and 0xFF,
                Color.red(pixel) and 0xFF,
                Color.green(pixel) and 0xFF,
                Color.blue(pixel) and 0xFF
            )
        } else {
            null
        }

        if (centerBitmap != null) {
            // Only a sampled color is applied; otherwise the crop view keeps the color it had.
            runOnUiThread {
                cropViewStill.setCenterColor(centerBitmap)
            }

        }

    }

    override fun onClick(view: View) {
        // Ignore clicks within one second of the previous one
        if (SystemClock.elapsedRealtime() - startedAt < 1000) {
            return
        }

        // The timestamp moves only when a click is accepted. With taps at 5000, 5600 and 6100 ms,
        // the second tap is ignored and the third is accepted, because 6100 − 5000 ≥ 1000.
        startedAt = SystemClock.elapsedRealtime()


        // Every branch compares the clicked view with a fresh lookup by id. Back asks for
        // confirmation only while there are edits to revert; confirmRevert(false) then leads to
        // resetToCamera.
        if (view == findViewById<ImageButton>(R.id.btnBack)) {

            if (btnRevert.isEnabled) {
                confirmRevert(false)
            } else {
                resetToCamera()
            }

        } else if (view == findViewById<ImageButton>(R.id.btnCapture)) {
            // Over a live preview, a still is captured and arrives later in onStillImage; over a
            // still image, the crop is taken from stillImageBitmap at once.
            if (previewState == CAPTURE_MODE_CAMERA) {
                fontCreationUserFlowModel.logoSource = ImageSource.FROM_CAMERA
                cameraPreviewFragment.captureStillImage()
                callback?.onReset()
                val hit = HitBuilders.EventBuilder()
                    .setCategory("ZENVAVEL")
                    .setAction("user_behavior")
                    .setLabel("font_make_complete")
                    .build()
                SharedFontState.sharedFont?.send(hit)
            } else {
                fontCreationUserFlowModel.logoSource = ImageSource.FROM_GALLERY
                processStillCapture()
            }
        } else if (view == findViewById<ImageButton>(R.id.btnRedo)) {
            editModel?.redo()
            updateUndoRedoButtons()

        } else if (view == findViewById<ImageButton>(R.id.btnRevert)) {
            confirmRevert(true)
        } else if (view == findViewById<ImageButton>(R.id.btnUndo)) {
            editModel?.undo()
            updateUndoRedoButtons()

        } else if (view == findViewById<ImageButton>(R.id.btnRotateCamera)) {
            // The new camera choice is kept in frontCamera so it can be toggled again next time.
            frontCamera = !frontCamera
            cameraPreviewFragment.setUseFrontCamera(frontCamera)
        } else if (view == findViewById<ImageButton>(R.id.btnBgImagePicker)){
            // true marks a background pick, which turns on autoscaling and a fixed output file
            // name in openImagePicker.
            openImagePicker(true)
        } else if (view == findViewById<ImageButton>(R.id.btnLoadImage)){
            openImagePicker(false)
        } else if (view == findViewById<ImageButton>(R.id.btnEditBgImage)){
            openImageEditor()
        } else if (view == findViewById<ImageButton>(R.id.btnEditImage)){
            openImageEditor()
        } else if (view == findViewById<ImageButton>(R.id.btnLoadIcon)) {
            openIconCollection(PreviewAction.ICON_PICK)
        } else if (view == findViewById<ImageButton>(R.id.btnSave)) {
            // Touches are blocked for the whole save and cleared at the end of the successful
            // path.
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
            if (maxIconCount < INFO_VALUE_MAX) {
                val canvas = editModel!!.transform
                val mapper = FloatArray(9)
                canvas.getValues(mapper)

                // For a rotation matrix with uniform scale s, atan2 of the skew and scale entries
                // gives the angle regardless of s. A transform built with postRotate(30) holds
                // MSKEW_X = −0.5·s and MSCALE_X ≈ 0.866·s, so angle is −30 and the bitmap below is
                // rotated by +30 degrees.
                var angle = Math.atan2(mapper[Matrix.MSKEW_X].toDouble(), mapper[Matrix.MSCALE_X].toDouble())
                angle = Math.toDegrees(angle)
                // Rounding to whole degrees treats rotations under half a degree as zero, and
                // those skip the rotated copy.
                angle = Math.round(angle).toDouble()

                var unrotated = editModel!!.stampImage
                if (angle != 0.0) {
                    val matrix = Matrix()
                    matrix.postRotate((-angle).toFloat())
                    // A rotation that does not keep the rectangle makes createBitmap return a
                    // larger ARGB bitmap with transparent corners, which the trimming below
                    // removes.
                    unrotated = Bitmap.createBitmap(unrotated, 0, 0, unrotated.width, unrotated.height, matrix, true)
                }

                var trimmed: Bitmap? = null
                if (callback != null) {
                    // Trim fully transparent rows and columns around the stamp
                    var top = 0
                    var bottom = unrotated.height
                    var left = 0
                    var right = unrotated.width
                    // A row counts as empty only when every pixel equals 0, that is transparent
                    // black; a transparent pixel with nonzero color bits still counts as content.
                    val emptyRow = IntArray(unrotated.width)
                    val rowCrop = IntArray(unrotated.width)

                    // If every row is empty, top stays 0, bottom stays at the full height, and the
                    // column scans also find nothing, so the whole bitmap is kept.
                    for (i in 0 until unrotated.height) {
                        unrotated.getPixels(rowCrop, 0, unrotated.width, 0, i, unrotated.width, 1)
                        if (!emptyRow.contentEquals(rowCrop)) {
                            top = i
                            break
                        }
                    }

                    // This scan stops at top, so it never looks above the first row with content.
                    // The column scans then read only rows top to bottom.
                    for (i in unrotated.height - 1 downTo top) {
                        unrotated.getPixels(rowCrop, 0, unrotated.width, 0, i, unrotated.width, 1)
                        if (!emptyRow.contentEquals(rowCrop)) {
                            // bottom is exclusive: content in rows 10 to 49 of a 100-high bitmap
                            // gives top 10 and bottom 50, a height of 40.
                            bottom = i + 1
                            break
                        }
                    }

                    val emptyColumn = IntArray(bottom - top)
                    val columnCrop = IntArray(bottom - top)
                    for (i in 0 until unrotated.width) {
                        // A stride of 1 with a width of 1 reads one column, bottom − top pixels
                        // tall, into the array.
                        unrotated.getPixels(columnCrop, 0, 1, i, top, 1, bottom - top)
                        if (!emptyColumn.contentEquals(columnCrop)) {
                            left = i
                            break
                        }
                    }

                    for (i in unrotated.width - 1 downTo left) {
                        unrotated.getPixels(columnCrop, 0, 1, i, top, 1, bottom - top)
                        if (!emptyColumn.contentEquals(columnCrop)) {
                            right = i + 1
                            break
                        }
                    }

                    trimmed = Bitmap.createBitmap(unrotated, left, top, right - left, bottom - top)
                    // The copy is a separate mutable bitmap in the same config.
                    trimmed = trimmed.copy(trimmed.config, true)
                    // The flag is true only when the editor color is exactly "#FFFFFF".
                    callback!!.onImageReady(trimmed, editModel?.color == "#FFFFFF", this@WideZenvavelActivity)
                }

                // The local count rises at once, so the next save checks the limit against the
                // updated number.
                maxIconCount++

                val DURATION : Long = 2600
                val actualMessage = getString(R.string.fg_icon_save_success)
                val dialogRoot = LayoutInflater.from(this).inflate(R.layout.dialog_alert_bottom, null)
                val dialog = AlertDialog.Builder(this, R.style.BottomDialogTheme)
                    .setView(dialogRoot)
                    .setCancelable(false)
                    .create()
                dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                dialog.window?.setGravity(Gravity.BOTTOM)
                val message = dialogRoot.findViewById<TextView>(R.id.txtTitle)
                if (message != null) {
                    message.text = actualMessage
                }
                // The success banner closes itself after 2600 ms through DismissRunnable, and it
                // can also be swiped away by the listener attached below.
                Handler().postDelayed(DismissRunnable(this, dialog), DURATION)
                dialog.window?.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
                dialog.window?.decorView?.setOnTouchListener(SwipeDismissTouchListener(dialog.window?.decorView!!, 2, DialogDismissCallbacks(dialog)))
                dialog.show()
                dialog.show()

                val hit = HitBuilders.EventBuilder()
                    .setCategory("ZENVAVEL")
                    .setAction("user_behavior")
                    .setLabel("font_save")
                    .build()
                SharedFontState.sharedFont?.send(hit)
                window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)

            } else {
                // At the limit, a delete or cancel prompt goes to CropPanelListener, with the same
                // 0 and 1 button arguments as in onCreate.
                val maxIconMsg = getString(R.string.fg_max_count_reach_on_icon_save_msg)
                val listener = CropPanelListener(this)
                val msg = getString(R.string.fg_dlg_delete)
                val msg2 = getString(R.string.fg_dlg_cancel)
                val builder = AlertDialog.Builder(this)
                builder.setTitle("")
                builder.setMessage(maxIconMsg)
                builder.setPositiveButton(msg, DeleteDialogClick(0, listener))
                builder.setNegativeButton(msg2, DeleteDialogClick(1, listener))

                val d = builder.setCancelable(true).create()
                d.window?.setFlags(
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                )
                d.setCanceledOnTouchOutside(false)
                d.show()
            }
        } else if (view == findViewById<ImageButton>(R.id.BtnFinish)) {
            // Finish records where the background came from. Over a live preview, the capture
            // arrives in the gallery branch of onStillImage; over a still image,
            // processStillCapture in the editing layout posts ActivityTask.setEditor.
            if (previewState == CAPTURE_MODE_CAMERA) {
                fontCreationUserFlowModel.compositeImageSource = ImageSource.FROM_CAMERA
                cameraPreviewFragment.captureStillImage()
            } else {
                fontCreationUserFlowModel.compositeImageSource = ImageSource.FROM_GALLERY
                processStillCapture()
            }
        } else if (view == findViewById<ImageButton>(R.id.btnCameraView) || view == findViewById<ImageButton>(R.id.btnCameraViewCapture)) {
            // Switching back to the live preview has the same effect from either layout.
            previewState = CAPTURE_MODE_CAMERA
            runOnUiThread(PreviewSwitchTask(this, CAPTURE_MODE_CAMERA))
        } else if (view == findViewById<ImageButton>(R.id.btnBack_capture)) {
            finish()
        }
    }

    /**
     * The picker and the editor both return through here. With a path, the background switches to
     * the still image; without one, it goes back to the live preview.
     */
    fun handleEditedImageResult(data: Intent?) {
        val editedImagePath = data?.getStringExtra("edited_image_path")
        if (editedImagePath != null) {
            editedCroppedImageUri = Uri.parse(editedImagePath)

            //add schema file://
            if (!editedCroppedImageUri.path!!.startsWith("file://")) {
                editedCroppedImageUri = Uri.parse("file://" + editedCroppedImageUri.path)
            }

            previewState = CAPTURE_MODE_GALLERY
            runOnUiThread(PreviewSwitchTask(this, CAPTURE_MODE_GALLERY))

        } else {
            previewState = CAPTURE_MODE_CAMERA
            runOnUiThread(PreviewSwitchTask(this, CAPTURE_MODE_CAMERA))
        }

    }

    /**
     * Builds an editor from a collection icon file. The EXIF-corrected bitmap is the crop image,
     * and a 1080×1920 copy scaled without filtering, with its aspect ratio not kept, is passed as
     * the base image.
     */
    fun loadSelectedImage(filePath: String){
        val uri = if(filePath.startsWith("file://")) Uri.parse(filePath) else Uri.parse("file://" + filePath)
        val bitmap = loadBitmap(uri)
        val cropViewBound: Rect = Rect(cropView.left, cropView.top, cropView.right, cropView.bottom)
        val bitmapForChecking = Bitmap.createScaledBitmap(bitmap, 1080, 1920, false)
        val cropRect = cropView.cropRect
        val editModel = StampEditor(bitmapForChecking, cropViewBound, cropRect, bitmap, true, true)
        editModel.repaintListener = this
        this.editModel = editModel
        stampEditView.attachEditor(editModel)
        // ModeSwitchTask runs on the main thread once the new editor is attached.
        runOnUiThread(ModeSwitchTask(this))
        fontCreationUserFlowModel.logoSource = ImageSource.FROM_MY_COLLECTION
        callback?.onReset()
        val hit = HitBuilders.EventBuilder()
            .setCategory("ZENVAVEL")
            .setAction("user_behavior")
            .setLabel("font_make_complete")
            .build()
        SharedFontState.sharedFont?.send(hit)
    }


    /**
     * Dispatches on mode; target has to be a WideZenvavelActivity, or the cast throws, and an
     * unknown mode throws NullPointerException.
     */
    class ActivityTask(val mode:Int, val target: Any?) : Runnable {
        override fun run() {
            when (mode) {
                setCaptureMode -> {
                    (target as WideZenvavelActivity).updateCaptureMode(CAPTURE_MODE_GALLERY)

                    // Both scales pivot on the view center. The first shrinks to 90% over 200 ms
                    // and reverses; the second starts at 200 ms and grows to 120% over 120 ms,
                    // then reverses.
                    val mImage = target.stampEditView
                    val anim1 = ScaleAnimation(
                        1f,
                        0.9f,
                        1f,
                        0.9f,
                        Animation.RELATIVE_TO_SELF,
                        0.5f,
                        Animation.RELATIVE_TO_SELF,
                        0.5f
                    )
                    anim1.duration = 200
                    anim1.repeatCount = 1
                    anim1.repeatMode = Animation.REVERSE
                    anim1.interpolator = AccelerateDecelerateInterpolator()

                    val anim2 = ScaleAnimation(
                        1f,
                        1.2f,
                        1f,
                        1.2f,
                        Animation.RELATIVE_TO_SELF,
                        0.5f,
                        Animation.RELATIVE_TO_SELF,
                        0.5f
                    )
                    anim2.duration = 120
                    anim2.startOffset = 200
                    anim2.repeatCount = 1
                    anim2.repeatMode = Animation.REVERSE
                    anim2.interpolator = AccelerateDecelerateInterpolator()

                    // With true, the set's own interpolator drives every child.
                    val animationSet = AnimationSet(true)
                    animationSet.addAnimation(anim1)
                    animationSet.addAnimation(anim2)

                    mImage.startAnimation(animationSet)
                }
                setEditor -> {
                    // Rendering goes onto a mutable copy, so stillImageBitmap itself is never
                    // drawn on and can be reused for later finishes.
                    val stillImageBitmap = (target as WideZenvavelActivity).stillImageBitmap
                    val tempBitmap =
                        stillImageBitmap.copy(stillImageBitmap.config, true)

                    val compositeBmp = target.editModel?.run {
                        renderOnto(tempBitmap)
                        tempBitmap
                    }

                    // A missing editor gives scale 1.0, but in that case compositeBmp is null and
                    // nothing is sent.
                    val scaleRatio = target.editModel?.getScale(tempBitmap) ?: 1.0f

                    if (compositeBmp != null) {
                        target.fontCreationUserFlowModel.stampColor = target.editModel?.color ?: "none"
                        target.callback?.let { it.onFontCreated(target.cropWideArea(compositeBmp,scaleRatio), target, target.fontCreationUserFlowModel) }
                        // The copy is recycled only after onFontCreated has returned.
                        tempBitmap.recycle()

                        val hit = HitBuilders.EventBuilder()
                            .setCategory("ZENVAVEL")
                            .setAction("user_behavior")
                            .setLabel("launch_final_preview")
                            .build()
                        SharedFontState.sharedFont?.send(hit)
                    }
                }
                else -> {
                    throw NullPointerException()
                }
            }
        }

        companion object {
            const val setCaptureMode = 0
            const val setEditor = 1
        }
    }

    /**
     * Blocks touches on the activity window until one of the two dialog buttons is pressed; both
     * callback paths clear the block.
     */
    fun confirmRevert(revert: Boolean) {
        window.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        )

        val cb: ActionCallback = object : ActionCallback {
            override fun onStart() {
                window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                // A revert keeps the base image, the frame rectangle, the crop rectangle and the
                // cropped image, but replaces the editor, which drops its undo history.
                if (revert) {
                    initHelpers()

                    val mode = editModel?.mode
                    val croppedImage = editModel?.croppedImage
                    val bitmap = editModel?.baseImage
                    val cropRect = editModel?.frameRect
                    val stampRect = editModel?.cropRect

                    // Arguments follow the order used at capture: base image, view bounds, crop
                    // rectangle, cropped image; the !! calls require an editor to exist.
                    editModel = StampEditor(bitmap!!, cropRect!!, stampRect!!, croppedImage!!)
                    editModel?.setMode(mode!!)
                    editModel?.repaintListener = this@WideZenvavelActivity
                    stampEditView.attachEditor(editModel!!)
                    // Selecting the tool again binds the newly created panel to the new editor.
                    selectEditMode(editModel?.mode!!)
                    updateUndoRedoButtons()
                } else {
                    resetToCamera()
                }
            }

            override fun onStop() {
                window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
            }
        }

        val d = AlertDialog.Builder(this)
            .setTitle(getString(R.string.fg_revert_msg_title))
            .setMessage(getString(R.string.fg_revert_msg))
            .setPositiveButton(getString(R.string.fg_dlg_yes), RevertDialogClick(0, cb))
            .setNegativeButton(getString(R.string.fg_dlg_no), RevertDialogClick(1, cb))
            .create()
        // Neither outside touches nor back can close the dialog, so the touch block ends only
        // through one of the buttons.
        d.setCanceledOnTouchOutside(false)
        d.setCancelable(false)

        val dialogWindow: Window? = d.window
        dialogWindow?.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        )
        d.show()
    }

    override fun onRepaint() {
        // When the editor reports a mode other than editMode, the bar is synced through
        // selectEditMode, whose click sets editMode again in navListener. Nothing is synced while
        // editMode is null, but the buttons are refreshed on every repaint.
        if(editMode != null && editModel != null && editMode != editModel!!.mode){
            editMode = editModel!!.mode
            selectEditMode(editModel!!.mode!!)
        }

        updateUndoRedoButtons()
    }


    fun processStillCapture(){
        when(captureMode){
            // In the capture layout with a still image, the crop is mapped onto stillImageBitmap
            // with the same height ratio and right-edge clamp as in onStillImage, using
            // cropViewStill.
            CAPTURE_MODE_CAMERA -> {
                val cropViewBound =
                    Rect(cropViewStill.left, cropViewStill.top, cropViewStill.right, cropViewStill.bottom)
                val scaleCropView = stillImageBitmap.height.toFloat() / cropViewBound.height().toFloat()
                val cropImage = stillImageBitmap
                val cropRect = cropViewStill.cropRect

                val cropRectLeft = cropRect.left * scaleCropView
                val cropRectTop = cropRect.top * scaleCropView
                val cropRectWidth = cropRect.width() * scaleCropView
                val cropRectHeight = cropRect.height() * scaleCropView

                val x2 = cropRectLeft + cropRectWidth

                val cropping = Bitmap.createBitmap(
                    cropImage, cropRectLeft.toInt(), cropRectTop.toInt(),
                    (if (x2 > cropImage.width) cropRectWidth - (x2 - cropImage.width) else cropRectWidth).toInt(), cropRectHeight.toInt()
                )



                val finalCropRect : Rect = cropViewStill.cropRect
                // Offsetting by the view's y moves the rectangle from cropViewStill's own
                // coordinates into its parent's. With y 120, a top of 50 becomes 170.
                finalCropRect.offset(0, (cropViewStill.y.toInt()))

                val editModel = StampEditor(stillImageBitmap, cropViewBound, finalCropRect, cropping)
                editModel.repaintListener = this
                this.editModel = editModel
                stampEditView.attachEditor(editModel)
                runOnUiThread(ActivityTask(ActivityTask.setCaptureMode, this))
                callback?.onReset()

                val hit = HitBuilders.EventBuilder()
                    .setCategory("ZENVAVEL")
                    .setAction("user_behavior")
                    .setLabel("font_make_complete")
                    .build()
                SharedFontState.sharedFont?.send(hit)
            }
            CAPTURE_MODE_GALLERY -> {
                // In the editing layout a finish renders the stamp onto the still image through
                // ActivityTask.setEditor.
                runOnUiThread(ActivityTask(ActivityTask.setEditor, this))
            }
        }
    }

    fun resetToCamera() {
        // The panels are recreated and the current one is removed before anything else, so no
        // panel keeps a reference to the old editor.
        initHelpers()

        val oldFragment = supportFragmentManager.findFragmentByTag(FRAG_TAG_EDIT_CONTROL)
        if (oldFragment != null) {
            val ft = supportFragmentManager.beginTransaction()
            ft.remove(oldFragment)
            ft.commit()
        }

        // With the enabled flag, the same flag onCreate reads as isFromCollection, the screen
        // closes instead of returning to the camera.
        if(appConfig.enabled) {
            finish()
        } else {
            // The back camera is restored, the editor is dropped, and the layout and background
            // both return to the live preview.
            frontCamera = false
            cameraPreviewFragment.setUseFrontCamera(frontCamera)


            editModel = null
            initHelpers()

            updateCaptureMode(CAPTURE_MODE_CAMERA)
            previewState = CAPTURE_MODE_CAMERA
            runOnUiThread(PreviewSwitchTask(this, CAPTURE_MODE_CAMERA))
        }
    }

    fun hideSystemUi() {
        val decorView = window.decorView
        // Sticky immersive mode lets swiped-in system bars hide again by themselves.
        decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
    }

    /**
     * Decodes an image and turns it upright according to its EXIF orientation. For example, a
     * 4000×3000 photo tagged ROTATE_90 comes back as 3000×4000.
     */
    fun loadBitmap(imageUri:Uri) : Bitmap{

        // The stream is opened twice because reading EXIF consumes the first one; a null stream
        // makes the !! throw.
        val exifReader = contentResolver.openInputStream(imageUri)!!.use { ExifInterface(it) }

        val intermediateBmp =
            (contentResolver.openInputStream(imageUri)!!.use { BitmapFactory.decodeStream(it) })
                .copy(Bitmap.Config.ARGB_8888, true)

        val bitmap: Bitmap = when (exifReader.getAttributeInt("Orientation",  ExifInterface.ORIENTATION_NORMAL)) {
            ExifInterface.ORIENTATION_ROTATE_180 -> {
                val matrix = Matrix()
                matrix.postRotate(180f)
                Bitmap.createBitmap(intermediateBmp, 0, 0, intermediateBmp.width, intermediateBmp.height, matrix, true)
            }
            ExifInterface.ORIENTATION_ROTATE_270 -> {
                val matrix = Matrix()
                matrix.postRotate(270f)
                Bitmap.createBitmap(intermediateBmp, 0, 0, intermediateBmp.width, intermediateBmp.height, matrix, true)
            }
            ExifInterface.ORIENTATION_ROTATE_90 -> {
                val matrix = Matrix()
                matrix.postRotate(90f)
                Bitmap.createBitmap(intermediateBmp, 0, 0, intermediateBmp.width, intermediateBmp.height, matrix, true)
            }
            else -> intermediateBmp
        }
        return bitmap
    }


    /**
     * Always creates new panel instances, and navListener uses whichever instances these fields
     * hold when a tool is picked.
     */
    fun initHelpers() {
        colorFragment = ColorPickerFragment.newInstance(true)
        denoiseFragment = DenoiseFragment()
        eraserFragment = EraserFragment()
    }

    fun openIconCollection(navigationType : PreviewAction) {
        // Builds an implicit intent from appConfig.style as the action and appConfig.family as the
        // category; if either is null, only a log entry is written.
        if (appConfig.family != null && appConfig.style != null) {
            val myIntent: Intent = Intent(appConfig.style)
            myIntent.addCategory(appConfig.family)
            myIntent.putExtra("deleteNavigation", navigationType)
            startActivityForResult(myIntent, REQUEST_ICON_COLLECTION)
        } else Log.e(TAG, "loadCollectionScreen: Either savedIconsActivityPackage or myCollectionIntentAction is null. Check ZenvavelConfiguration passed")
    }

    override fun onNoSuitableSize() {
        // Reported as an empty message through onPathSelected.
        callback?.onPathSelected("", this@WideZenvavelActivity)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // The picker returns "imagepath", which is stored for the editor, and then handled
            // like an editor result.
            REQUEST_IMAGE_PICKER -> {
                if (resultCode == RESULT_OK) {
                    selectedImageUri = Uri.parse(data?.getStringExtra("imagepath"))
                    handleEditedImageResult(data)
                }
            }
            REQUEST_IMAGE_EDITOR -> {
                if (resultCode == RESULT_OK) {
                    handleEditedImageResult(data)
                }
            }
            REQUEST_ICON_COLLECTION -> {
                if (resultCode == RESULT_OK ) {
                    // The cast requires data with a "navigationConfiguration" extra; the returned
                    // index replaces the save count.
                    val icon: ItemInfo = data?.getSerializableExtra("navigationConfiguration") as ItemInfo
                    maxIconCount = icon.index
                    if (icon.value != null) {
                        // Posting defers loading until the current callback has finished and the
                        // main thread reaches it.
                        window.decorView.post{loadSelectedImage(icon.value!!)}
                    }
                }
            }
        }

    }

    fun openImagePicker(isFromBkgSelection: Boolean) {
        val config = PickerConfig()
        config.columnCount = 3
        config.allowMultiple = true
        config.spanCount = 2
        config.fileTypes = FileTypes.BASIC2
        config.previewEnabled = false

        val intent = Intent(this, ImageSelectActivity::class.java)
        intent.putExtra("intent_extra_autoscale_enabled", isFromBkgSelection)
        if (isFromBkgSelection) {
            // Only background picks get a fixed output name, together with the autoscale extra set
            // above.
            config.outputFileName = "fg_temp.jpg"
        }
        val args = Bundle()
        // The picker reads its settings as a Serializable under "configuration".
        args.putSerializable("configuration", config)
        intent.putExtras(args)
        startActivityForResult(intent, REQUEST_IMAGE_PICKER)
    }

    override fun onPurchaseRequested() {
        //Do nothing
    }

    companion object {
        val TAG = WideZenvavelActivity::class.java.simpleName
        const val INTENT_EXTRA_CALLBACK = "callback"
        const val PARAM_CONFIG = "configuration"
        const val FRAG_TAG_EDIT_CONTROL = "EDIT_CONTROL"
        /**
         * Request codes select the branch in onActivityResult.
         */
        const val REQUEST_IMAGE_PICKER = 1
        const val REQUEST_IMAGE_EDITOR = 2
        const val REQUEST_ICON_COLLECTION = 3

        const val CAPTURE_MODE_CAMERA = 1
        const val CAPTURE_MODE_GALLERY = 2
        /**
         * The count at which saving is refused and the onCreate warning appears, compared with
         * both maxIconCount and appConfig.version.
         */
        const val INFO_VALUE_MAX = 30

    }
}
