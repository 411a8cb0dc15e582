/*
 * Builds the QR code overlay for the edit screen once the preview image has been laid out. It
 * inflates the QR layout into the card's holder and positions it after the next frame. It then
 * hands a completion callback to QrCodeClickAction and QrCodeLayoutListener. That callback stores
 * the view on the activity, sets up touch handling, refreshes the bitmap and opens the color menu,
 * or it reports to Crashlytics when the activity has no QR properties.
 */
package app.qr.help

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import app.print.editor.ColorSelectFragment
import app.print.qrcode.QrCodeClickAction
import app.print.qrcode.QrCodeLayoutListener
import app.galrolio.GalroLioListener
import com.elsadex.weldevikLinkWide.R
import com.elsadex.instaxwide.components.WeldevikCardView
import com.elsadex.instaxwide.ui.qrcode.QREditActivity
import com.google.firebase.crashlytics.FirebaseCrashlytics

internal class QrCodeViewInflater(private val previewImageView: ImageView, private val activity:QREditActivity) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        // Removing the listener first makes this run only once; otherwise every later layout pass
        // would call it again.
        previewImageView.viewTreeObserver.removeOnGlobalLayoutListener(this)

        // When the activity has no QR properties, nothing is inflated.
        val properties = activity.qrProperties ?: return
        val weldevikCardView = activity.findViewById<WeldevikCardView>(R.id.weldevikCardView)
        // Preview is forced while the activity has no QR content yet.
        val forcePreview = !activity.hasQrContent
        // Sets up the inflated QR code view and opens the color menu
        val completion: (View) -> Unit = { view ->
            activity.qrCodeRootView = view
            activity.previewImageView = view.findViewById(R.id.imgQrCode)
            val rootView = activity.qrCodeRootView
            val touchListener = GalroLioListener()
            rootView.findViewById<FrameLayout>(R.id.qrCodeFrameLayout).setOnTouchListener(touchListener)
            rootView.setOnTouchListener(touchListener)
            activity.updateQrBitmap()
            var transaction: FragmentTransaction? = null
            val qrProperties = activity.qrProperties
            if (qrProperties != null) {
                // The color menu opens with the current QR color selected and is set to open by
                // default. It replaces whatever fragment is in the menu container.
                val colorTransaction = activity.supportFragmentManager.beginTransaction()
                transaction = colorTransaction
                val fragment: Fragment = ColorSelectFragment()
                val arguments = Bundle()
                arguments.putInt("arg_selected_color", qrProperties.color)
                arguments.putBoolean("arg_open_by_default", true)
                fragment.arguments = arguments
                colorTransaction.replace(R.id.menuFragmentContainer, fragment, null)
                colorTransaction.commit()
            }
            if (transaction == null) {
                // transaction is null only when qrProperties was null at the moment the callback
                // ran, so this branch reports exactly that case.
                val description = "QR code properties null in QR edit activity"
                val exception = Exception()
                Log.e("WeldevikWide", "E: $exception, err code: 2111, desc: $description")
                val crashlytics = FirebaseCrashlytics.getInstance()
                crashlytics.setCustomKey("nserror-code", 2111)
                crashlytics.setCustomKey("nserror-domain", "com.example.weldevikLinkWide")
                crashlytics.setCustomKey("NSLocalizedDescription", description)
                crashlytics.recordException(exception)
            }
        }
        val inflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // The view is inflated without a parent; it is added to the card's QR holder on the next
        // line.
        val qrCodeView: View = inflater.inflate(R.layout.item_qr_code_editor_qr_code, null)
        weldevikCardView.qrCodeViewHolder.addView(qrCodeView)
        // Positioning is posted so it runs after the view has been attached to the holder.
        qrCodeView.post {
            WeldevikCardView.positionQrCodeView(weldevikCardView, qrCodeView)
        }
        val onTouchCallback = QrCodeClickAction(completion, qrCodeView)
        val layoutListener = QrCodeLayoutListener(properties, qrCodeView, true, onTouchCallback, forcePreview)
        // Requesting layout makes sure a global layout pass follows, so the listener registered on
        // the next line gets called.
        qrCodeView.requestLayout()
        qrCodeView.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
    }
}
