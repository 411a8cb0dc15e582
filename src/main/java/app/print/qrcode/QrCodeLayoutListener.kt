/*
 * Acts as a one-shot layout listener: once the root view is laid out, it loads the QR image from
 * the saved file, sets the frame's foreground and schedules the reveal step. It unregisters itself
 * on the first callback, so the setup runs once per registration. After 200 ms on the main thread,
 * QrCodeRevealTask receives the frame, onComplete, keepVisible and the properties.
 */
package app.print.qrcode

import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import app.print.qrcode.model.QRCodeProperties
import com.elsadex.weldevikLinkWide.R
import java.io.File

class QrCodeLayoutListener(
    private val properties: QRCodeProperties,
    private val rootView: View,
    private val dashedBorder: Boolean,
    private val onComplete: () -> Unit,
    private val keepVisible: Boolean
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        val qrCodeFrameLayout = rootView.findViewById<FrameLayout>(R.id.qrCodeFrameLayout)
        val imgQrCode = rootView.findViewById<ImageView>(R.id.imgQrCode)
        val observer = rootView.viewTreeObserver
        // The listener is removed before any view changes, so the layout passes those changes
        // trigger do not call back into this listener again.
        observer.removeOnGlobalLayoutListener(this)

        imgQrCode.run {
            // A blank path leaves whatever image the view already shows.
            if (properties.qrCodeSavedFilePath.isNotBlank()) {
                setImageURI(Uri.fromFile(File(properties.qrCodeSavedFilePath)))
            }
        }
        // A dashed border drawable is used when requested; otherwise a transparent foreground
        // replaces any earlier border.
        if (dashedBorder){
            qrCodeFrameLayout.context?.run {
                qrCodeFrameLayout.foreground = getDrawable(R.drawable.drawable_dashed_border_qr_code)
            }
        }else{
            qrCodeFrameLayout.context?.run {
                val gd = GradientDrawable()
                gd.setColor(getColor(R.color.colorTransparent))
                qrCodeFrameLayout.foreground = gd
            }
        }
        Handler(Looper.getMainLooper()).postDelayed(
            QrCodeRevealTask(qrCodeFrameLayout, onComplete, keepVisible, properties),
            200
        )
    }
}
