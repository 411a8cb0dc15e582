/*
 * Continues a QR print after a validity check. A valid result builds the share URL from the UID,
 * shows it as a QR bitmap in the preview and starts printing. An invalid result shows an error and
 * logs the UID failure.
 */
package app.print.editor

import android.widget.ImageView
import app.dialog.AppPreferences
import app.dialog.PrintSource
import app.print.qrcode.ContentType
import app.print.qrcode.model.QRCodeProperties
import app.qrcode.QrBitmapFactory
import com.elsadex.weldevikLinkWide.R
import com.elsadex.instaxwide.ui.imageeditor.ImageEditorActivity

class QrCodeGenerationAction(
    private val activity: ImageEditorActivity,
    private val printState: QRCodeProperties,
    private val flag: Boolean
) : (Boolean) -> Unit {
    override fun invoke(isValid: Boolean) {
        if (isValid) {
            val uid = printState.soundChekiUid
            // The host depends on whether this is the Chinese version, and the UID always becomes
            // the last path segment.
            val url = if (AppPreferences.getInstance().isChineseVersion) {
                "https://share-cn.example/$uid"
            } else {
                "https://share.example/$uid"
            }

            activity.qrProperties?.soundChekiUrl = url
            val qrCodeBitmap = QrBitmapFactory().createQrBitmap(url, printState.color)
            
            // A null bitmap stops the print, and the print helper's dialogs are dismissed as well.
            if (qrCodeBitmap == null) {
                activity.showPrintError(1102)
                activity.logUidError(printState, "")
                activity.printHelper?.dismissDialogs()
            } else {
                activity.qrPreviewView?.findViewById<ImageView>(R.id.imgQrCode)?.setImageBitmap(qrCodeBitmap)
                // Any type other than SOUND_CHEKI prints as custom text.
                val source = if (printState.printType == ContentType.SOUND_CHEKI) PrintSource.SOUND_CHEKI else PrintSource.CUSTOM_TEXT_PRINT
                activity.printImage(source, flag)
            }
        } else {
            activity.showPrintError(1101)
            activity.logUidError(printState, "")
        }
    }
}
