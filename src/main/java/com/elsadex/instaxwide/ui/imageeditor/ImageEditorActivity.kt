package com.elsadex.instaxwide.ui.imageeditor

import android.app.Activity
import android.graphics.ColorMatrix
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.WindowManager
import android.widget.RelativeLayout
import app.base.activity.BaseActivity
import app.base.activity.PrintFragment
import app.bluetooth.Status as Status2
import app.dialog.AppPreferences
import app.dialog.DialogHelper
import app.dialog.PrintSource
import app.dialog.ImageUtils
import app.dialog.token.ImageProperties
import app.dialog.token.ScreenName
import app.print.editor.BottomMenuFragment
import app.print.editor.CopyCountUpdater
import app.print.editor.ImageSaveCallback
import app.print.editor.PrintDialogListener
import app.dialog.CopyCountClickListener
import app.dialog.CopyCountListener
import app.printer.BluetoothPrinterService
import android.app.Dialog
import android.view.Window
import android.widget.TextView
import app.print.editor.LutLoadingRunnable
import app.print.editor.PrintDialogController
import app.print.editor.PrintFragmentLayoutListener
import app.print.editor.PrintSavedHandler
import app.print.editor.PrintStartAction
import app.print.history.PrintHistory
import app.print.qrcode.PrintTemplate
import app.printer.led.LedAction
import app.printer.led.LedColorPatterns
import app.zenvavel.icon.FgIcon
import app.zenvavel.icon.IconEditor
import app.print.qrcode.model.QRCodeProperties
import app.textedit.views.GuidelineView
import com.elsadex.weldevikLinkWide.R
import i.d.lut.LutProcessor
import jp.co.elsadex.zenvavel.wideIntegration.util.FontCreationUserFlowModel
import printer.protocol.ResultCode
import app.print.download.PrintUploader
import app.print.qrcode.ContentType
import printer.protocol.log.Logger
import text.style.TextProperties
import java.io.File
import java.util.UUID

/**
 * The editor and print screen of every print kind (simple, collage, greeting, zenvavel): the
 * print fragment for the kind sits on the card, the bottom menus edit it, and the print button
 * sends the card to the printer.
 *
 * Extras: printType (PrintTemplate code: 0 collage, 1 simple, 2 greeting, 3 zenvavel), filePath,
 * isExtractedFromVideo, isFromImageHistory, collageLayoutID, templateType, templateID,
 * zenvavelUserflowModel.
 */
class ImageEditorActivity : BaseActivity(), PrintFragment.CollageEditor, IconEditor.FgIconCallback,
    BottomMenuFragment.BottomMenuCallback, BottomMenuFragment.Listener {

    lateinit var printFragment: PrintFragment

    @JvmField var printType = PrintTemplate.SIMPLE_PRINT
    @JvmField var isPrinting = false
    @JvmField var isFromImageHistory = false
    @JvmField var isEditingText = false
    @JvmField var qrGuidePending = false
    @JvmField var isQrUploading = false
    @JvmField var qrPreviewView: View? = null
    @JvmField var qrProperties: QRCodeProperties? = null
    @JvmField var textAddedProperties: List<TextProperties> = ArrayList()
    @JvmField var imageProperties = ImageProperties()
    @JvmField var zenvavelFlowModel: FontCreationUserFlowModel? = null

    /** Edits of the photo: filter (0 none, 1 mono, 2 sepia, 3 auto), zoom and rotation steps. */
    @JvmField var filterType = ImageUtils.FilterMode.NONE
    @JvmField var colorIndex = 0
    @JvmField var rotationProgress = 50
    var colourMatrix = ColorMatrix()
    @JvmField var templateId = 0

    /** Stickers placed on the card; made when the card's layers are known. */
    lateinit var fgIconEditor: IconEditor

    /** The print in progress (dialogs, transfer, copies); null between prints. */
    @JvmField var printHelper: PrintDialogController? = null

    /** Copies still to print of the last print request. */
    @JvmField var pendingCount = 0

    /** Joins the analytics events of one print. */
    @JvmField var printSessionId: String = UUID.randomUUID().toString()

    private var imageEditingEnabled = true
    private var imageReplaced = false
    private val viewCache = HashMap<Int, View?>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image_editor)
        printType = PrintTemplate.values().firstOrNull { it.code == intent.getIntExtra("printType", 1) }
            ?: PrintTemplate.SIMPLE_PRINT
        isFromImageHistory = intent.getBooleanExtra("isFromImageHistory", false)
        zenvavelFlowModel = intent.getParcelableExtra("zenvavelUserflowModel")
        templateId = intent.getIntExtra("templateID", 0)
        findViewById<View>(R.id.cardArea).viewTreeObserver
            .addOnGlobalLayoutListener(PrintFragmentLayoutListener(this))
        // The menu's option panels are tall: the menu gets a share of the screen below the card
        // instead of its whole height, so the card keeps room.
        findViewById<View>(R.id.bottomMenuLayout).layoutParams =
            android.widget.LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.MATCH_PARENT, 0, 0.6f)
        if (savedInstanceState == null) {
            val menuType = when (printType) {
                PrintTemplate.COLLAGE -> BottomMenuFragment.MenuType.COLLAGE_PRINT
                PrintTemplate.GREETING -> BottomMenuFragment.MenuType.GREETING_PRINT
                else -> BottomMenuFragment.MenuType.SIMPLE_PRINT
            }
            supportFragmentManager.beginTransaction()
                .add(R.id.bottomMenuLayout, BottomMenuFragment.newInstance(menuType), "BOTTOM_MENU")
                .commit()
        }
    }

    fun findCachedViewById(id: Int): View? {
        return viewCache.getOrPut(id) { findViewById(id) }
    }

    /**
     * The print button: waits for the print LUT, then renders the card and prints it. A second
     * press while printing is ignored.
     */
    fun startPrint() {
        if (isPrinting) return
        isPrinting = true
        val lut = LutProcessor.getInstance()
        if (!lut.loaded) {
            lut.load()
            val dialog = DialogHelper.createProgressDialog(this, null)
            dialog.show()
            Handler(Looper.getMainLooper()).postDelayed(LutLoadingRunnable(this, dialog), 500)
            return
        }
        if (!printFragment.isPrintable()) {
            isPrinting = false
            printFragment.showNotPrintable()
            return
        }
        printImage(PrintSource.NONE, true)
    }

    /**
     * Renders the card (keeping the unscaled crop for the history when [keepSource]) and sends it
     * to the printer: LED pattern for the start, the image transfer, the print of each copy, the
     * LED pattern for the end; a finished print is stored in the history. A new print first asks
     * for the number of copies when the printer has film for more than one.
     */
    fun printImage(source: PrintSource, keepSource: Boolean) {
        val retrying = printHelper != null
        val helper = printHelper ?: PrintDialogController(this).also { printHelper = it }
        helper.listener = PrintDialogListener(this)
        val filmLeft = BluetoothPrinterService.getInstance().currentModel?.pendingCount ?: 0
        if (retrying || filmLeft <= 1) {
            renderAndPrint(helper, source, keepSource)
            return
        }
        val dialog = Dialog(this, R.style.AppTheme_PrintDialog)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.dialog_print_copies)
        helper.totalCount = 1
        val stepCount = CopyCountUpdater(helper, filmLeft)
        dialog.findViewById<TextView>(R.id.textViewMessage).text =
            resources.getQuantityString(R.plurals.print_transfer_dialog_message, 1, 1)
        dialog.findViewById<View>(R.id.btnMinus).alpha = 0.3f
        dialog.findViewById<View>(R.id.btnPlus).setOnClickListener(CopyCountListener(stepCount, dialog))
        dialog.findViewById<View>(R.id.btnMinus).setOnClickListener(CopyCountClickListener(stepCount, dialog))
        dialog.findViewById<View>(R.id.btnCopiesCancel).setOnClickListener {
            dialog.dismiss()
            printHelper = null
            isPrinting = false
        }
        dialog.findViewById<View>(R.id.btnCopiesPrint).setOnClickListener {
            dialog.dismiss()
            renderAndPrint(helper, source, keepSource)
        }
        helper.showSafely(dialog)
    }

    private fun renderAndPrint(helper: PrintDialogController, source: PrintSource, keepSource: Boolean) {
        helper.state = source
        helper.isFinished = AppPreferences.getInstance().is3DLutOn
        printSessionId = UUID.randomUUID().toString()
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        printFragment.generatePrintImage(keepSource, qrPreviewView, null) { printPath, sourcePath, woQrPath ->
            runOnUiThread { sendToPrinter(helper, source, printPath!!, sourcePath, woQrPath) }
        }
    }

    private fun sendToPrinter(helper: PrintDialogController, source: PrintSource, printPath: String, sourcePath: String?, woQrPath: String?) {
        helper.printerId = printPath
        helper.message = sourcePath
        helper.onPrintFinished = PrintSavedHandler(this, source, woQrPath ?: "")
        helper.onStatusChanged = ImageSaveCallback(this, source, sourcePath, printPath, woQrPath)
        val image = File(printPath).readBytes()
        val startPattern = LedColorPatterns.loadPattern(this, LedAction.SEND_PRINT_IMAGE)
        val endPattern = LedColorPatterns.loadPattern(this, LedAction.PRINT_COMPLETE)
        PrintStartAction(startPattern, endPattern, helper, image) { status, result ->
            Logger.info("ImageEditorActivity, print finished: $status($result)")
        }.invoke()
    }

    /** The outcome of a print: the app's message for an error, nothing for OK or cancel. */
    fun showResult(status: Status2, resultCode: ResultCode?) {
        showConnectionError(status, resultCode)
    }

    /** Id under which this phone is registered with the web service; empty before that. */
    fun getRegisteredDeviceId(): String =
        AppPreferences.getInstance().preferences.getString("smartPhoneId", null) ?: ""

    // PrintFragment.CollageEditor: the print fragment reports to the editor

    override fun currentColours(): ColorMatrix = ColorMatrix(colourMatrix)

    override fun setImageEditingEnabled(enabled: Boolean) {
        imageEditingEnabled = enabled
    }

    override fun setAutoAlignEdgeVisibility() {}

    override fun checkTextEditSize() {}

    override fun checkZenvaVelSize() {}

    override fun setSwipeToPrintToView(view: View) {}

    override fun setEditingViews(textLayer: RelativeLayout, guideline: GuidelineView, magnifierLayout: RelativeLayout, contentHolder: RelativeLayout) {}

    override fun setZenvavelIconsLayout(layout: RelativeLayout) {
        fgIconEditor = IconEditor(this, layout, this) { icon -> onIconClicked(icon) }
    }

    // IconEditor.FgIconCallback: stickers on the card (their toolbar is not joined yet)

    override fun onIconScaled(view: View) {}

    override fun onIconClicked(icon: FgIcon) {}

    override fun onIconDeleted(view: View?) {}

    override fun onIconRotated(view: View?) {}

    override fun onEditFinished() {}

    /**
     * Whether the card differs from the picked photo: filter, colour, zoom or rotation edits,
     * added texts or stickers, a QR code; with [includeImage] also a replaced photo; with
     * [includeEdits]... a photo on the card counts as content to print.
     */
    override fun hasChanges(includeImage: Boolean, includeEdits: Boolean): Boolean {
        val edited = filterType != ImageUtils.FilterMode.NONE || colorIndex != 0 || rotationProgress != 50 ||
            textAddedProperties.isNotEmpty() || imageProperties.stickerAddedNameList.isNotEmpty() || qrPreviewView != null
        return edited || (includeImage && imageReplaced) || (includeEdits && printFragment.hasImage())
    }

    override fun onImageReplaced() {
        imageReplaced = true
    }

    override fun onImageBottomChanged(bottom: Int) {}

    /** A greeting card's photo slot was chosen: the album opens under the card for its photo. */
    override fun onPhotoSelected() {
        if (!printFragment.pending) printFragment.openImagePicker()
    }

    // PrintFragment.CollageEditor: the collage fragment's reports (its selected cell's edits)

    /** The collage layout shown, an index into collageprint/frames.json. */
    var collageLayoutId = 0
    var scaleProgress = 0
    var brightness = 50
    var contrast = 50
    var saturation = 50
    var imagePositions: List<FloatArray?> = ArrayList()
    var cardTop = 0
    var cardHeight = 0

    override fun selectLayout(index: Int) {
        collageLayoutId = index
    }

    override fun onCardPositioned(top: Int, height: Int) {
        cardTop = top
        cardHeight = height
    }

    /** The edit tools apply to the selected cell, so only while it holds a photo. */
    override fun onImageSelected() {
        setImageEditingEnabled(printFragment.hasImage())
    }

    override fun onImageSet() {
        onImageReplaced()
        onImageSelected()
    }

    override fun onImagesSet(positions: List<FloatArray?>, postInit: Boolean) {
        imagePositions = positions
    }

    override fun onScaleChanged(scale: Int) {
        scaleProgress = scale
    }

    override fun onRotationChanged(rotation: Int) {
        rotationProgress = rotation
    }

    override fun selectFilter(filter: ImageUtils.FilterMode) {
        filterType = filter
    }

    override fun refreshImages() {
        onImageSelected()
    }

    override fun updateRotation(rotation: Int) {
        rotationProgress = rotation
    }

    override fun updateScaling(scaling: Int) {
        scaleProgress = scaling
    }

    override fun updateAdjustments(brightness: Int, contrast: Int, saturation: Int, filter: ImageUtils.FilterMode, uri: android.net.Uri) {
        this.brightness = brightness
        this.contrast = contrast
        this.saturation = saturation
        filterType = filter
    }

    override fun setEnabled(enabled: Boolean) {
        setImageEditingEnabled(enabled)
    }

    companion object {
        /** Screen the editor was opened for, reported with the print result. */
        @JvmField
        var entryScreen: ScreenName = ScreenName.HOME_SCREEN

        @JvmStatic
        @get:JvmName("getDefaultPrintType")
        @set:JvmName("assignDefaultPrintType")
        var defaultPrintType: ScreenName
            get() = entryScreen
            set(value) {
                entryScreen = value
            }

        @JvmStatic
        fun setDefaultPrintType(screen: ScreenName) {
            entryScreen = screen
        }

        /**
         * After a print is stored: uploads what a QR print links to (sound or text content; other
         * prints have nothing to upload), then runs [onDone].
         */
        @JvmStatic
        fun uploadPrintImage(activity: Activity, source: PrintSource, printHistory: PrintHistory, addToHistory: Boolean, onDone: () -> Unit) {
            Logger.info("ImageEditorActivity, print stored: ${printHistory.imageHistory.imagePath} ($source, $addToHistory)")
            val contentUid = when (source) {
                PrintSource.SOUND_CHEKI -> printHistory.soundChekiEntity?.uid
                PrintSource.CUSTOM_TEXT_PRINT -> printHistory.customTextPrintEntity?.uid
                else -> null
            }
            if (contentUid == null) {
                onDone()
                return
            }
            val type = if (source == PrintSource.SOUND_CHEKI) ContentType.SOUND_CHEKI else ContentType.TEXT_PRINT
            val builder = PrintUploader.Builder(activity, contentUid, false, type)
            builder.callBack(object : PrintUploader.UploadListener {
                override fun onError(apiErrorCode: app.dialog.ResultCode) = onDone()
                override fun onUploaded(id: String?) = onDone()
            })
            PrintUploader(builder).upload()
        }
    }

    /** The greeting card's template page has been built (called by GreetingPrintFragment). */
    fun onPageLoadCompleted() {}

    // BottomMenuFragment.Listener: the menu's print button and its two side buttons

    override fun onPrintClick() {
        startPrint()
    }

    override fun onApplyClick() {}

    override fun onResetClick() {}

    // BottomMenuFragment.BottomMenuCallback: the menu's edit tools

    override fun isEditAllowed(): Boolean = imageEditingEnabled

    override fun onMenuAction() {}

    override fun onLayoutSelected() {}

    override fun onModeChanged(mode: BottomMenuFragment.EditMode) {}

    override fun onFilterSelected(filter: ImageUtils.FilterMode) {}

    override fun onBrightnessChanged(progress: Int) {}

    override fun onSeekbarChanged(progress: Int, fromUser: Boolean) {}

    override fun onRotate() {}

    override fun onImageEdited() {}

    override fun onColorMatrixChanged(cm: ColorMatrix, brightness: Int?, contrast: Int?, saturation: Int?) {}

    override fun onPanelDismissed() {}
}
