/*
 * Callback that only calls finishWithResult on the collection activity.
 */
package app.sticker

import com.elsadex.instaxwide.ui.zenvavel.MyCollectionActivity

class RefreshCollectionAction(private val activity: MyCollectionActivity) : () -> Unit {

    override fun invoke() {
        activity.finishWithResult()
    }
}
