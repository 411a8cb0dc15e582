/*
 * Binds the QR preview view to the editor activity. While the shown flag in preferences is still
 * false, it places the QR first-guide popup over the card, sets its text and marks the guide as
 * pending. On every call it also clears the uploading flag and attaches the edit click listener to
 * the QR image.
 */
package app.print.editor

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.dialog.AppPreferences
import com.elsadex.weldevikLinkWide.R
import com.elsadex.instaxwide.components.WeldevikCardView
import com.elsadex.instaxwide.ui.imageeditor.ImageEditorActivity

class QrGuideInitializer(private val activity: ImageEditorActivity) : (View) -> Unit {
    override fun invoke(rootView: View) {
        activity.qrPreviewView = rootView

        val prefs = AppPreferences.getInstance().preferences
        val shownBefore = prefs.getBoolean("qrPrintFirstGuidePopupShown", false)

        if (!shownBefore) {
            // The guide's vertical position is the card's top plus a fixed fraction of its height.
            // For example, a 1000 px card whose top is at 200 puts the guide at 200 + 678.5 =
            // 878.5.
            val overlayOffset = activity.run {
                val cardView = printFragment.requireView().findViewById<WeldevikCardView>(R.id.weldevikCardView)
                val cardHeight = cardView.getCardHeight()
                cardHeight * 0.6785f
            }
            val layout = activity.findViewById<ConstraintLayout>(R.id.firstGuideLayout)
            layout.translationY = activity.run {
                val cardView = printFragment.requireView().findViewById<WeldevikCardView>(R.id.weldevikCardView)
                cardView.getCardTopPosition() + overlayOffset
            }

            activity.show(layout)
            // The guide is brought to the front so that it draws above its sibling views.
            activity.findViewById<ConstraintLayout>(R.id.firstGuideLayout).bringToFront()

            activity.findViewById<TextView>(R.id.greetingAndQRFirstGuideText).text =
                activity.getString(R.string.qr_print_first_guide_text_content)

            activity.qrGuidePending = true
        }

        activity.isQrUploading = false
        activity.qrPreviewView?.findViewById<ImageView>(R.id.imgQrCode)
            ?.setOnClickListener(QrEditClickListener(activity))
    }
}
