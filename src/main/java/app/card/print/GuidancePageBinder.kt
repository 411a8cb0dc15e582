/*
 * Fills one guidance page view with the image and the text resource at its position in the
 * activity's pageImages and pageTexts, so both arrays must cover every page index.
 */
package app.card.print

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.elsadex.weldevikLinkWide.R
import com.elsadex.instaxwide.ui.greetingprint.GreetingPrintGuidanceActivity

class GuidancePageBinder(
    private val activity: GreetingPrintGuidanceActivity
):((View, Int) -> Unit) {

    override fun invoke(view: View, position: Int) {
        view.findViewById<ImageView>(R.id.guidanceImageView)
            .setImageResource(activity.pageImages[position])
        view.findViewById<TextView>(R.id.guidanceTextView)
            .text = activity.getString(activity.pageTexts[position])
    }
}
