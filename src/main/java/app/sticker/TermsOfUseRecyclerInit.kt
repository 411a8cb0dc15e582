/*
 * Callback that finds the activity's recyclerview and hands it to setupRecyclerView, so it must
 * run after the layout is set.
 */
package app.sticker

import androidx.recyclerview.widget.RecyclerView
import com.elsadex.weldevikLinkWide.R
import com.elsadex.instaxwide.ui.zenvavel.ZenvavelTermsOfUseActivity

class TermsOfUseRecyclerInit(private val activity: ZenvavelTermsOfUseActivity) : () -> Unit {

    override fun invoke() {
        val recyclerView = activity.findViewById<RecyclerView>(R.id.recyclerview)
        activity.setupRecyclerView(recyclerView)
    }
}
