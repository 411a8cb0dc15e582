/*
 * When invoked, looks up the WeldevikCardView and sets its card height to the cardArea view's
 * current height, passing true; this reads zero if the layout has not run yet.
 */
package app.history.print

import android.view.View

import com.elsadex.weldevikLinkWide.R
import com.elsadex.instaxwide.components.WeldevikCardView
import com.elsadex.instaxwide.ui.imagehistory.ImagePreviewActivity

class CardHeightAdjustAction(val activity: ImagePreviewActivity) : () -> Unit {

    override fun invoke() {
        val weldevikCardView = activity.findViewById<WeldevikCardView>(R.id.weldevikCardView)
        weldevikCardView.setCardHeight(activity.findViewById<View>(R.id.cardArea).height, true)
    }
}
