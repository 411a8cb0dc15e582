/*
 * Callback that passes the stored view to the activity's callSuperTopClick each time it is
 * invoked.
 */
package app.sticker

import android.view.View
import com.elsadex.instaxwide.ui.zenvavel.MyCollectionActivity

class CollectionViewClickAction(
    private val activity: MyCollectionActivity,
    private val view: View
) : () -> Unit {
    override fun invoke() {
        activity.callSuperTopClick(view)
    }
}
