/*
 * Sizes the sound record screen's card to the current height of its card area, so the result is
 * only meaningful once that area has been laid out.
 */
package app.qr.help

import android.view.View
import com.elsadex.weldevikLinkWide.R
import com.elsadex.instaxwide.components.WeldevikCardView
import com.elsadex.instaxwide.ui.qrcode.QRSoundRecordActivity

internal class SoundRecordCardSizer(private val activity: QRSoundRecordActivity) : () -> Unit {
    override fun invoke() {
        val cardArea: View = activity.findViewById(R.id.cardArea)
        val cardView: WeldevikCardView = activity.findViewById(R.id.weldevikCardView)
        cardView.setCardHeight(cardArea.height, true)
    }
}
