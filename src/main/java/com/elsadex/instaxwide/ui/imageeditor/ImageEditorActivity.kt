package com.elsadex.instaxwide.ui.imageeditor

import android.graphics.ColorMatrix
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import app.base.activity.BaseActivity
import app.base.activity.PrintFragment
import app.dialog.ImageUtils
import app.dialog.token.ImageProperties
import app.dialog.token.ScreenName
import app.print.qrcode.PrintTemplate
import app.print.qrcode.model.QRCodeProperties
import app.textedit.views.GuidelineView
import com.elsadex.weldevikLinkWide.R
import jp.co.elsadex.zenvavel.wideIntegration.util.FontCreationUserFlowModel
import text.style.TextProperties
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
class ImageEditorActivity : BaseActivity(), PrintFragment.CollageEditor {

    lateinit var printFragment: PrintFragment

    var printType = PrintTemplate.SIMPLE_PRINT
    var isPrinting = false
    var isFromImageHistory = false
    var isEditingText = false
    var qrGuidePending = false
    var isQrUploading = false
    var qrPreviewView: View? = null
    var qrProperties: QRCodeProperties? = null
    var textAddedProperties: List<TextProperties> = ArrayList()
    var imageProperties = ImageProperties()
    var zenvavelFlowModel: FontCreationUserFlowModel? = null

    /** Edits of the photo: filter (0 none, 1 mono, 2 sepia, 3 auto), zoom and rotation steps. */
    var filterType = ImageUtils.FilterMode.NONE
    var colorIndex = 0
    var rotationProgress = 50
    var colourMatrix = ColorMatrix()
    var templateId = 0

    /** Copies still to print of the last print request. */
    var pendingCount = 0

    /** Joins the analytics events of one print. */
    var printSessionId: String = UUID.randomUUID().toString()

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
    }

    fun findCachedViewById(id: Int): View? {
        return viewCache.getOrPut(id) { findViewById(id) }
    }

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

    override fun setZenvavelIconsLayout(layout: RelativeLayout) {}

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
    }

    /** The greeting card's template page has been built (called by GreetingPrintFragment). */
    fun onPageLoadCompleted() {}
}
