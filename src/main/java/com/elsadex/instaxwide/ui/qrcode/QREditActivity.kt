/*
 * Lets the user recolour a QR code placed over a card image and then confirm where it sits.
 * onCreate reads the QRCodeProperties from the launching intent and shows the image from
 * QrCodeHelper.qrCodeUri in the card view. A colour pick updates those properties and rebuilds
 * qrBitmap through updateQrBitmap. Confirming writes qrBitmap to a PNG in the external cache,
 * stores the frame's measured size and position in the properties and returns them to the caller.
 * Preview opens QRPreviewActivity for a result, and a redo answer from it is passed on so this
 * screen closes too. Missing data is logged and sent to Crashlytics through reportError rather
 * than thrown.
 */
package com.elsadex.instaxwide.ui.qrcode

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import app.print.editor.ColorSelectFragment
import app.qr.help.BaseHelpDialogActivity
import app.qr.help.QrCodeViewInflater
import app.qr.help.QrEditCardSizer
import app.print.qrcode.ContentType
import app.print.qrcode.QrCodeHelper
import app.qrcode.QrBitmapFactory
import app.print.qrcode.model.QRCodeProperties
import app.dialog.GlobalLayoutOnceListener
import com.elsadex.weldevikLinkWide.R
import com.elsadex.instaxwide.components.WeldevikCardView
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.io.File
import java.io.FileOutputStream

class QREditActivity : BaseHelpDialogActivity(), ColorSelectFragment.ColorMenuCallback {

    companion object {
        /**
         * The preview screen is started with this code, and onActivityResult reacts only to
         * results that carry it.
         */
        const val REQUEST_CODE_QR_PREVIEW = 4
    }

    var previewImageView: ImageView? = null

    /**
     * Starts false and is replaced by the "qrContent" intent extra in onCreate; false remains the
     * default when the extra is absent.
     */
    var hasQrContent = false
    /**
     * This comes from the intent and may be null. Every method that reads it checks for null or
     * uses a safe call.
     */
    var qrProperties: QRCodeProperties? = null

    var qrBitmap: Bitmap? = null

    /**
     * This is lateinit, so onQREditConfirmButtonClick throws UninitializedPropertyAccessException
     * if the property has not been assigned before the confirm button is tapped.
     */
    lateinit var qrCodeRootView: View

    private var qrMethod = ContentType.URL_PRINT

    /**
     * The help content for this screen is always the URL print type, because qrMethod is never
     * reassigned.
     */
    override fun helpType() = qrMethod

    private val qrGenerator = QrBitmapFactory

    /**
     * Regenerates the QR bitmap from the current content and colour. It stops early and reports an
     * error when the properties or their content are missing, and in that case the previous bitmap
     * is kept.
     */
    fun updateQrBitmap() {
        val properties = qrProperties
        if (properties == null) {
            reportError("QR code properties null in QR edit activity", 2111)
            return
        }

        val content = properties.content
        if (content == null) {
            reportError("QR code content is null in QR Edit activity", 2111)
            return
        }

        // The new bitmap is stored even when there is no preview view to show it in. The elvis
        // branch runs only when previewImageView is null, because setImageBitmap returns Unit.
        qrBitmap = qrGenerator.createQrBitmap(content, properties.color).also {
            previewImageView?.setImageBitmap(it)
                ?: reportError("QR code content is null in QR Edit activity", 2111)
        }
    }

    /**
     * A null colour is reported and ignored. Otherwise the colour and its menu position are saved
     * before the bitmap is rebuilt, so the image always matches the stored properties.
     */
    override fun onColorPicked(color: Int?, position: Int) {
        if (color == null) {
            reportError("QR edit selected color not available", 2114)
            return
        }

        qrProperties?.let {
            it.color = color
            it.colorPosition = position
        }

        // If qrProperties is null the colour is not saved anywhere, and updateQrBitmap reports the
        // missing properties.
        updateQrBitmap()
    }

    override fun onMenuShown() {
    }

    override fun onMenuHiding() {
    }

    override fun onMenuClosed() {
    }

    /**
     * Reacts only to an OK result from the preview screen. When that result carries the redo flag,
     * the flag is copied onto this activity's intent and returned, so the caller also learns the
     * user chose redo.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_QR_PREVIEW && resultCode == Activity.RESULT_OK) {
            if (data?.getBooleanExtra("isNavigatedFromRedo", false) == true) {
                intent.putExtra("isNavigatedFromRedo", true)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_qr_edit)

        setActionBarTitle(getString(R.string.qr_edit_screen_title))
        topClickBlocked = true

        // The current field value, false, is used as the default when the intent does not supply
        // the extra.
        hasQrContent = intent.getBooleanExtra("qrContent", hasQrContent)
        qrProperties = intent.getParcelableExtra("qrProperties")

        val weldevikCardView: WeldevikCardView = findViewById(R.id.weldevikCardView)

        // The card image and the QR overlay are laid out on this ImageView. The image is stretched
        // with FIT_XY only when a URI is available; otherwise the view stays empty.
        val imageView = ImageView(this)
        weldevikCardView.addContentView(imageView)
        QrCodeHelper.qrCodeUri?.let {
            imageView.setImageURI(it)
            imageView.scaleType = ImageView.ScaleType.FIT_XY
        }

        // The inflater is registered directly as a global layout listener. The card-area sizer
        // below is instead wrapped in GlobalLayoutOnceListener.
        imageView.viewTreeObserver.addOnGlobalLayoutListener(
            QrCodeViewInflater(
                imageView,
                this
            )
        )

        val cardArea: View = findViewById(R.id.cardArea)

        cardArea.viewTreeObserver.addOnGlobalLayoutListener(
            GlobalLayoutOnceListener(
                cardArea, QrEditCardSizer(this)
            )
        )
    }

    fun onQREditConfirmButtonClick(view: View) {
        // The size and position are read from the measured frame layout, so this click is only
        // meaningful after layout has run. The x and y values are relative to the parent, whose
        // size is saved alongside them.
        val qrFrameLayout = qrCodeRootView.findViewById<FrameLayout>(R.id.qrCodeFrameLayout)
        val parentQrFrameLayout = qrFrameLayout.parent as View
        val filePath = File(externalCacheDir, "imageQRCode.PNG")
        // The file is created or truncated even when qrBitmap is null; in that case it is left
        // empty. The quality argument of 100 has no effect for lossless PNG.
        FileOutputStream(filePath).use { fileOutPutStream ->
            qrBitmap?.compress(Bitmap.CompressFormat.PNG, 100, fileOutPutStream)
            fileOutPutStream.flush()
        }

        qrProperties?.let {
            it.qrCodeSavedFilePath = filePath.absolutePath
            it.width = qrFrameLayout.measuredWidth
            it.height = qrFrameLayout.measuredHeight
            it.positionX = qrFrameLayout.x
            it.positionY = qrFrameLayout.y
            it.parentViewWidth = parentQrFrameLayout.measuredWidth
            it.parentViewHeight = parentQrFrameLayout.measuredHeight
        }

        // The caller receives the completion flag and the updated properties on this activity's
        // own intent.
        intent.putExtra("isQREditCompleted", true)
        intent.putExtra("qrProperties", qrProperties)

        setResult(Activity.RESULT_OK, intent)
        finish()
        // Passing zero for both animations removes the exit transition.
        overridePendingTransition(0, 0)
    }

    /**
     * Both the image URI and the properties must exist; if either is missing, an error is reported
     * and no preview is opened.
     */
    fun onQRPreviewButtonClick(view: View) {
        val uri = QrCodeHelper.qrCodeUri
        val properties = qrProperties

        if (uri == null) {
            reportError("QR edit screen image uri not available", 2112)
            return
        }

        if (properties == null) {
            reportError("QR code properties null in QR edit activity", 2111)
            return
        }

        var previewType: QRPreviewActivity.PreviewType = QRPreviewActivity.PreviewType.BROWSER
        var qrPrintType: ContentType = ContentType.URL_PRINT
        // Maps the numeric type code to a content type. For example, code 1 gives SOUND_CHEKI and
        // then PreviewType.SOUND, while codes 0 and 2, or any unknown code, keep URL_PRINT or
        // MAP_PRINT and lead to BROWSER.
        when (properties.printType.code) {
            0 -> {
                qrPrintType = ContentType.URL_PRINT
            }
            1 -> {
                qrPrintType = ContentType.SOUND_CHEKI
            }
            2 -> {
                qrPrintType = ContentType.MAP_PRINT
            }
            3 -> {
                qrPrintType = ContentType.TEXT_PRINT
            }
        }

        if (qrPrintType == ContentType.SOUND_CHEKI) { // Sound cheki
            previewType = QRPreviewActivity.PreviewType.SOUND
        } else if (qrPrintType == ContentType.TEXT_PRINT) { // custom text
            previewType = QRPreviewActivity.PreviewType.CUSTOM_TEXT
        }

        val intent = Intent(this, QRPreviewActivity::class.java)
        intent.putExtra("previewType", previewType.value)
        intent.putExtra("qrProperties", properties)
        intent.putExtra("isFromQREditScreen", true)

        startActivityForResult(intent, REQUEST_CODE_QR_PREVIEW)
    }

    // Logs the error and records it in Crashlytics with its code and description
    private fun reportError(description: String, errorCode: Int) {
        // The exception is only created to be recorded, never thrown, so the stack trace
        // Crashlytics stores points here.
        val exception = Exception(description)
        Log.e("WeldevikWide", "E: $exception, err code: $errorCode, desc: $description")
        val crashlytics = FirebaseCrashlytics.getInstance()
        // The custom keys are set before recordException so that they are attached to this report.
        crashlytics.setCustomKey("nserror-code", errorCode)
        crashlytics.setCustomKey("nserror-domain", "com.example.photolink")
        crashlytics.setCustomKey("NSLocalizedDescription", description)
        crashlytics.recordException(exception)
    }
}
