package com.elsadex.instaxwide.ui.imageeditor

import android.app.Activity
import android.app.Dialog
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import app.print.editor.TextEditMenuFragment
import app.textedit.DialogCancelListener
import app.textedit.InputConfirmListener
import app.textedit.TextEditorController
import app.textedit.TextViewSelectListener
import android.content.Intent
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
import android.view.Window
import app.print.editor.LutLoadingRunnable
import app.print.editor.PrintDialogController
import app.print.editor.PrintFragmentLayoutListener
import app.print.editor.PrintSavedHandler
import app.print.editor.PrintStartAction
import app.print.editor.PrintStatusHandler
import app.print.history.PrintHistory
import app.print.qrcode.PrintTemplate
import app.printer.led.LedAction
import app.printer.led.LedColorPatterns
import app.zenvavel.icon.FgIcon
import app.zenvavel.icon.IconEditor
import app.zenvavel.icon.IconLayoutListener
import app.print.editor.FgIconEditToolbarFragment
import com.elsadex.instaxwide.ui.zenvavel.MyCollectionActivity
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
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import app.print.editor.QrCodeGenerationAction
import app.print.editor.QrGuideInitializer
import app.print.qrcode.QrCodeHelper
import app.print.qrcode.QrCodeLayoutListener
import com.elsadex.instaxwide.components.WeldevikCardView
import com.elsadex.instaxwide.ui.qrcode.QRCodeGuidanceActivity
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
    FgIconEditToolbarFragment.FgIconEditToolbarCallback, TextEditorController.TextChangeListener,
    TextEditMenuFragment.BottomMenuCallback, BottomMenuFragment.BottomMenuCallback, BottomMenuFragment.Listener,
    app.print.editor.ColorSelectFragment.ColorMenuCallback {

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
     * The print button: leaves text, sticker or colour editing (as a tap on the card does) so no
     * selection frame is printed, waits for the print LUT, then renders the card and prints it. A
     * second press while printing is ignored.
     */
    fun startPrint() {
        if (isPrinting) return
        isPrinting = true
        if (editMode == EditMode.COLOR_SELECT_MODE) (printFragment as? app.card.print.GreetingPrintFragment)?.exitPageEdit()
        exitEditMode()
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
        printCard()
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
        PrintStartAction(startPattern, endPattern, helper, image, PrintStatusHandler(this, source)).invoke()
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

    /** An upward fling on the card (onSwipeDown, with its speed) prints it as the Print button does. */
    override fun setSwipeToPrintToView(view: View) {
        view.setOnTouchListener(object : app.dialog.SwipeTouchListener(this) {
            override fun onSwipeDown(velocity: Float) = startPrint()
        })
    }

    override fun setEditingViews(textLayer: RelativeLayout, guideline: GuidelineView, magnifierLayout: RelativeLayout, contentHolder: RelativeLayout) {
        textEditor = TextEditorController(TextEditorController.Builder(this, textLayer, guideline, magnifierLayout, contentHolder))
        textEditor.listener = this
    }

    override fun setZenvavelIconsLayout(layout: RelativeLayout) {
        fgIconEditor = IconEditor(this, layout, this) { icon -> onIconClicked(icon) }
    }

    // IconEditor.FgIconCallback: stickers on the card, edited with their toolbar

    override fun onIconScaled(view: View) = refreshFgIconToolbar()

    /** A tap on a sticker selects it and opens its toolbar (scale, rotation). */
    override fun onIconClicked(icon: FgIcon) {
        if (editMode != EditMode.NONE && editMode != EditMode.FG_ICON_EDIT_MODE) exitEditMode()
        if (fgIconEditor.activeIcon !== icon) {
            fgIconEditor.clearActiveIcon()
            fgIconEditor.selectIcon(icon)
        }
        editMode = EditMode.FG_ICON_EDIT_MODE
        if (fgIconEditToolbarFragment == null) {
            val toolbar = FgIconEditToolbarFragment()
            fgIconEditToolbarFragment = toolbar
            supportFragmentManager.beginTransaction().add(R.id.bottomMenuLayout, toolbar).commitNow()
        }
        Handler(Looper.getMainLooper()).post(app.print.editor.FgIconUpdateRunnable(this, icon))
    }

    override fun onIconDeleted(view: View?) = RemoveIconTask(this).invoke()

    override fun onIconRotated(view: View?) = refreshFgIconToolbar()

    /** The sticker being edited is gone: its toolbar slides away. */
    override fun onEditFinished() {
        fgIconEditToolbarFragment?.hideEditMenu(true)
    }

    private fun refreshFgIconToolbar() {
        fgIconEditor.activeIcon?.let { fgIconEditToolbarFragment?.setFgIcon(it) }
    }

    /**
     * Whether the card differs from the picked photo: filter, colour, zoom or rotation edits,
     * added texts or stickers, a QR code; with [includeImage] also a replaced photo; with
     * [includeEdits]... a photo on the card counts as content to print.
     */
    override fun hasChanges(includeImage: Boolean, includeEdits: Boolean): Boolean {
        val edited = filterType != ImageUtils.FilterMode.NONE || colorIndex != 0 || rotationProgress != 50 ||
            brightness != 50 || contrast != 50 || saturation != 50 || scaleProgress != 0 ||
            textAddedProperties.isNotEmpty() || imageProperties.stickerAddedNameList.isNotEmpty() || qrPreviewView != null
        return edited || (includeImage && imageReplaced) || (includeEdits && printFragment.hasImage())
    }

    override fun onImageReplaced() {
        imageReplaced = true
    }

    override fun onImageBottomChanged(bottom: Int) {}

    /** A greeting card's photo slot was chosen: the album opens under the card for its photo. */
    /** A colour-changeable shape of the greeting card is tapped: the colour menu opens for it. */
    override fun onShapeSelected(sticker: app.photo.edit.ShapeImageSticker, magnifier: app.photo.edit.MagnifierController?) {
        if (editMode != EditMode.NONE && editMode != EditMode.COLOR_SELECT_MODE) exitEditMode()
        selectedShape = sticker
        editMode = EditMode.COLOR_SELECT_MODE
        val menu = colorToolbarFragment ?: app.print.editor.ColorSelectFragment().also {
            colorToolbarFragment = it
            supportFragmentManager.beginTransaction().add(R.id.bottomMenuLayout, it).commitNow()
        }
        menu.showShapeColors(sticker, magnifier)
    }

    @JvmField var colorToolbarFragment: app.print.editor.ColorSelectFragment? = null
    @JvmField var selectedShape: app.photo.edit.ShapeImageSticker? = null

    // ColorSelectFragment.ColorMenuCallback: a colour from the list goes to the selected shape

    override fun onColorPicked(color: Int?, colorCode: Int) {
        if (color != null) selectedShape?.applyColor(color, text.style.ColorSource.COLOR_LIST, colorCode)
    }

    override fun onMenuShown() {}

    override fun onMenuHiding() {}

    override fun onMenuClosed() = exitEditMode()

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

    override fun onImageScaleChanged(scale: Int) {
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

    /** The bottom menu, whose rings and filter list show the shown image's values. */
    private val bottomMenu get() = supportFragmentManager.findFragmentByTag("BOTTOM_MENU") as? BottomMenuFragment

    override fun updateRotation(rotation: Int) {
        rotationProgress = rotation
        bottomMenu?.setRotationProgress(rotation)
    }

    override fun updateScaling(scaling: Int) {
        scaleProgress = scaling
        bottomMenu?.setScaleProgress(scaling)
    }

    override fun updateAdjustments(brightness: Int, contrast: Int, saturation: Int, filter: ImageUtils.FilterMode, uri: android.net.Uri) {
        this.brightness = brightness
        this.contrast = contrast
        this.saturation = saturation
        filterType = filter
        bottomMenu?.setCorrectionProgress(brightness, contrast, saturation)
        bottomMenu?.updateFilter(filter)
    }

    override fun setEnabled(enabled: Boolean) {
        setImageEditingEnabled(enabled)
    }

    companion object {
        /** Request code of the sticker collection opened from the editor. */
        const val REQUEST_STICKER = 4

        /** Screen the editor was opened for, reported with the print result. */
        @JvmField
        var entryScreen: ScreenName = ScreenName.HOME_SCREEN

        const val REQUEST_QR_INPUT = 7
        const val REQUEST_QR_GUIDANCE = 8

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

    // Edit modes; stickers picked from the collection

    enum class EditMode { NONE, COLOR_SELECT_MODE, TEXT_EDIT_MODE, FG_ICON_EDIT_MODE }

    @JvmField var editMode = EditMode.NONE
    @JvmField var fgIconEditToolbarFragment: FgIconEditToolbarFragment? = null

    /** Leaves the text, colour or sticker editing: the sticker is deselected, its toolbar hidden. */
    fun exitEditMode() {
        if (editMode == EditMode.FG_ICON_EDIT_MODE) {
            fgIconEditToolbarFragment?.hideEditMenu(true)
        }
        if (editMode == EditMode.TEXT_EDIT_MODE) {
            textEditMenuFragment?.let { supportFragmentManager.beginTransaction().remove(it).commitNow() }
            textEditMenuFragment = null
            textEditor.clearSelection()
            isEditingText = false
        }
        if (editMode == EditMode.COLOR_SELECT_MODE) {
            colorToolbarFragment?.let { supportFragmentManager.beginTransaction().remove(it).commitNow() }
            colorToolbarFragment = null
            selectedShape = null
            (printFragment as? app.card.print.GreetingPrintFragment)?.clearComponent()
        }
        editMode = EditMode.NONE
    }

    // FgIconEditToolbarFragment.FgIconEditToolbarCallback

    /** The toolbar's close button: editing ends, the editor's own menu is back. */
    override fun onEditShow() {
        editMode = EditMode.NONE
    }

    override fun onEditHide() {
        fgIconEditor.clearActiveIcon()
    }

    /** Opens the sticker collection to pick a sticker for the card. */
    fun openStickerCollection() {
        val intent = Intent(this, MyCollectionActivity::class.java).putExtra("icon_selection_for_editor", true)
            .putExtra("deleteNavigation", b.a.a.a.action.PreviewAction.DEFAULT)
        startActivityForResult(intent, REQUEST_STICKER)
    }

    /** Starts a QR code of [type]: its guidance until that is done, then its input screen. */
    fun openQrInput(type: ContentType) {
        saveQrPreviewImage()
        val guided = QRCodeGuidanceActivity.isCompleted(type)
        val screen = if (guided) QRCodeGuidanceActivity.inputActivity(type) else QRCodeGuidanceActivity::class.java
        startActivityForResult(Intent(this, screen).putExtra("qrPrintType", type), if (guided) REQUEST_QR_INPUT else REQUEST_QR_GUIDANCE)
    }

    /** Saves the card as it looks without the QR code; the QR screens show the code over it. */
    fun saveQrPreviewImage() {
        val card = printFragment.requireView().findViewById<View>(R.id.weldevikCardView)
        val bitmap = Bitmap.createBitmap(card.width.coerceAtLeast(1), card.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        qrPreviewView?.visibility = View.INVISIBLE
        card.draw(Canvas(bitmap))
        qrPreviewView?.visibility = View.VISIBLE
        val file = File(externalCacheDir, "imageQRCodeCard.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        QrCodeHelper.qrCodeUri = Uri.fromFile(file)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_STICKER && resultCode == RESULT_OK && data != null) {
            val path = data.getStringExtra("intent_data_fg_icon_path") ?: return
            val gaIndex = if (data.hasExtra("intent_data_sticker_ga_index")) data.getIntExtra("intent_data_sticker_ga_index", 0) else null
            addFgIcon(path, data.getIntExtra("intent_data_icon_type", 0), data.getStringExtra("intent_data_sticker_print_path"), gaIndex)
        }
        if (resultCode != RESULT_OK || data == null) return
        if (requestCode == REQUEST_QR_GUIDANCE) {
            val type = data.getSerializableExtra("qrPrintType") as ContentType
            startActivityForResult(Intent(this, QRCodeGuidanceActivity.inputActivity(type)).putExtra("qrPrintType", type), REQUEST_QR_INPUT)
        } else if ((requestCode == REQUEST_QR_INPUT || requestCode == 5) && data.getBooleanExtra("isQREditCompleted", false)) {
            placeQrCode(data.getParcelableExtra("qrProperties")!!)
        } else if (requestCode == 1059) {
            printFragment.albumController?.selectAlbum(data.getStringExtra("albumName"))
        }
    }

    /**
     * Puts a sticker on the card's icon layer, selected for editing; its frame is sized after the
     * first layout (emoji medium, others large) and the picture shown then.
     */
    fun addFgIcon(iconPath: String, iconType: Int, printPath: String?, gaIndex: Int?) {
        val container = fgIconEditor.containerLayout
        val view = layoutInflater.inflate(R.layout.item_fg_icon_editor, container, false)
        view.visibility = View.INVISIBLE
        container.addView(view)
        val icon = FgIcon(this, view, iconPath, iconType, printPath, gaIndex)
        fgIconEditor.icons.add(icon)
        imageProperties.stickerAddedNameList.add(icon.getTypeName())
        view.findViewById<View>(R.id.deleteIconButton).setOnClickListener { onIconDeleted(view) }
        view.findViewById<View>(R.id.expandIconButton).setOnTouchListener(fgIconEditor.touchListener)
        view.viewTreeObserver.addOnGlobalLayoutListener(IconLayoutListener(view, fgIconEditor, iconType, icon))
        onIconClicked(icon)
    }

    // Texts on the card: added through the input dialog, edited with TextEditMenuFragment

    lateinit var textEditor: TextEditorController
    @JvmField var textEditMenuFragment: TextEditMenuFragment? = null

    /** Asks for a text and puts it on the card, selected for editing. */
    fun addText() = showTextInputDialog(null) { text -> if (text != "_cancelled_") addTextView(text) }

    /** A dialog asking for a text; [onInput] gets it, or "_cancelled_" when none is given. */
    fun showTextInputDialog(initial: String?, onInput: (String) -> Unit) {
        val dialog = Dialog(this)
        dialog.setContentView(R.layout.dialog_text_input_editor)
        val input = dialog.findViewById<EditText>(R.id.textInput)
        input.setText(initial)
        dialog.findViewById<Button>(R.id.btnOk).setOnClickListener(InputConfirmListener(input, onInput, dialog))
        dialog.setOnCancelListener(DialogCancelListener(onInput))
        dialog.show()
    }

    /** Puts [text] on the card's text layer with the default style and selects it. */
    fun addTextView(text: String) {
        markGreetingDirty()
        val editor = textEditor
        val view = editor.inflateTextView()
        view.id = View.generateViewId()
        view.findViewById<TextView>(R.id.contentTextView).text = text
        editor.styles[view.id] = TextProperties()
        view.findViewById<View>(R.id.textViewClose).setOnClickListener(TextViewSelectListener(editor, view))
        view.findViewById<View>(R.id.textViewExpansion).setOnTouchListener(editor)
        editor.parentLayout.addView(view, RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT))
        editor.textViews.add(view)
        view.viewTreeObserver.addOnGlobalLayoutListener(app.textedit.TextViewLayoutListener(view, editor))
        onFontChanged(editor.textViews.size)
        onViewSelected(view)
    }

    /** The card's texts were changed by the user (added, edited or removed). */
    @JvmField var textsEdited = false

    fun markGreetingDirty() {
        textsEdited = true
    }

    // TextEditorController.TextChangeListener

    /** A text is selected: its editing menu (colour, font, alignment, scale/rotation) opens. */
    override fun onViewSelected(view: View) {
        if (fgIconEditor.activeIcon != null || editMode == EditMode.COLOR_SELECT_MODE) exitEditMode()
        textEditor.selectView(view)
        editMode = EditMode.TEXT_EDIT_MODE
        isEditingText = true
        if (textEditMenuFragment == null) {
            val menu = TextEditMenuFragment()
            menu.textEditBinding = textEditor
            textEditMenuFragment = menu
            supportFragmentManager.beginTransaction().add(R.id.bottomMenuLayout, menu).commitNow()
        }
    }

    override fun onViewRemoved(view: View) {
        RemoveTextViewAction(this, view).invoke()
        exitEditMode()
    }

    /** Called with the number of texts on the card after one is added or removed. */
    override fun onFontChanged(fontIndex: Int) {
        textAddedProperties = textEditor.textViews.mapNotNull { textEditor.styles[it.id] }
    }

    override fun onColorChanged(color: Int) {}

    override fun onTextEdited(view: View, newText: String?) = showTextInputDialog(newText, UpdateTextAction(this, view))

    override fun onTextStyled(view: View, newText: String?, color: Int) = onViewSelected(view)

    /** The text's close button. */
    override fun onTextViewClicked(view: View) = onViewRemoved(view)

    override fun onTextViewTouched(view: View) = onViewSelected(view)

    // TextEditMenuFragment.BottomMenuCallback

    override fun onEditModeChanged() {}

    /** The text menu's done button: the text is deselected and its menu goes away. */
    override fun onEditConfirmed() = exitEditMode()

    override fun onPanelHidden() {}

    /** The text menu changed the selected text's colour, font, alignment, shadow, size or angle. */
    override fun onColorSwitchToggled() = markGreetingDirty()

    // BottomMenuFragment.Listener: the menu's print button and its two side buttons

    override fun onPrintClick() {
        startPrint()
    }

    /** The collection button: a sticker for the card. */
    override fun onApplyClick() = openStickerCollection()

    /** The menu's QR button (btnQrEdit): the kind of QR code for the card, then its screens. */
    override fun onResetClick() {
        val kinds = arrayOf(ContentType.URL_PRINT, ContentType.TEXT_PRINT, ContentType.SOUND_CHEKI, ContentType.MAP_PRINT)
        val titles = arrayOf(R.string.qr_url_input_activity_title, R.string.qr_method_text_print,
            R.string.qr_method_sound_print, R.string.qr_method_map_print).map { getString(it) }.toTypedArray()
        android.app.AlertDialog.Builder(this).setItems(titles) { _, which -> openQrInput(kinds[which]) }.show()
    }

    // BottomMenuFragment.BottomMenuCallback: the menu's edit tools

    override fun isEditAllowed(): Boolean = imageEditingEnabled

    override fun onMenuAction() {}

    override fun onLayoutSelected() {}

    override fun onModeChanged(mode: BottomMenuFragment.EditMode) {}

    /** A filter from the list: mono and sepia tint the photo, auto has it enhanced. */
    override fun onFilterSelected(filter: ImageUtils.FilterMode) {
        selectFilter(filter)
        printFragment.applyFilter(filterMatrix(filter), filter) {}
    }

    private fun filterMatrix(filter: ImageUtils.FilterMode): ColorMatrix? = when (filter) {
        ImageUtils.FilterMode.MONOCHROME -> ColorMatrix().apply { setSaturation(0f) }
        ImageUtils.FilterMode.SEPIA -> ColorMatrix().apply {
            setSaturation(0f)
            postConcat(ColorMatrix().apply { setScale(1f, 0.9f, 0.72f, 1f) })
        }
        else -> null
    }

    /** The rotation seekbar and the 90° button (the menu hands rotation on under this name). */
    override fun onBrightnessChanged(progress: Int) {
        rotationProgress = progress
        printFragment.applyRotation(progress)
    }

    /** The scale seekbar (the photo's zoom on the card). */
    override fun onSeekbarChanged(progress: Int, fromUser: Boolean) {
        scaleProgress = progress
        printFragment.applyZoom(progress)
    }

    /** A layout (collage) or template (greeting) picked from the menu's list (handed on under this name): the card changes to it. */
    override fun onScaleChanged(progress: Int) = printFragment.loadLayout(progress)

    override fun onRotate() {}

    /** Each tap on the text button (also the one that toggles its mode off) asks for a text to put on the card. */
    override fun onImageEdited() = addText()

    /** Brightness, contrast and saturation seekbars, as one colour matrix over the photo. */
    override fun onColorMatrixChanged(cm: ColorMatrix, brightness: Int?, contrast: Int?, saturation: Int?) {
        colourMatrix = ColorMatrix(cm)
        brightness?.let { this.brightness = it }
        contrast?.let { this.contrast = it }
        saturation?.let { this.saturation = it }
        printFragment.applyColours(cm, brightness, contrast, saturation)
    }

    override fun onPanelDismissed() {}

    /** Puts the edited QR code on the card at its place; a tap on it opens the QR editor again. */
    fun placeQrCode(properties: QRCodeProperties) {
        qrProperties = properties
        val card = printFragment.requireView().findViewById<WeldevikCardView>(R.id.weldevikCardView)
        card.qrCodeViewHolder.removeAllViews()
        val view = layoutInflater.inflate(R.layout.item_qr_code_editor_qr_code, card.qrCodeViewHolder, false)
        card.qrCodeViewHolder.addView(view)
        WeldevikCardView.positionQrCodeView(card, view)
        QrGuideInitializer(this)(view)
        view.viewTreeObserver.addOnGlobalLayoutListener(QrCodeLayoutListener(properties, view, false, {}, false))
    }

    fun dismissQrGuide() {
        if (!qrGuidePending) return
        qrGuidePending = false
        hideWithGone(findViewById(R.id.firstGuideLayout))
        AppPreferences.getInstance().preferences.edit().putBoolean("qrPrintFirstGuidePopupShown", true).apply()
    }

    /** Prints the card; a sound or text code first gets the link of its uploaded content. */
    fun printCard() {
        val properties = qrProperties
        when (properties?.printType) {
            null -> printImage(PrintSource.NONE, true)
            ContentType.URL_PRINT -> printImage(PrintSource.URL_INPUT, true)
            ContentType.MAP_PRINT -> printImage(PrintSource.MAP_PRINT, true)
            else -> {
                properties.soundChekiUid = properties.content.substringAfterLast('/')
                QrCodeGenerationAction(this, properties, true)(properties.soundChekiUid.isNotEmpty())
            }
        }
    }

    fun showPrintError(code: Int) {
        isPrinting = false
        DialogHelper.showAlert(this, getString(R.string.general_error) + " ($code)")
    }

    fun logUidError(properties: QRCodeProperties, message: String) {
        Logger.error("ImageEditorActivity, QR uid error: ${properties.printType} '${properties.soundChekiUid}' $message")
    }
}
