/*
 * A no-argument action that opens the collage layout selection screen from the top screen.
 */
package app.topscreen.actions

import android.content.Intent
import com.elsadex.instaxwide.ui.collageprint.CollageLayoutSelectActivity
import com.elsadex.instaxwide.ui.topscreen.TopScreenActivity

internal class OpenCollageLayoutAction(private val activity: TopScreenActivity) :
    () -> Unit {
  override fun invoke() {
    activity.startActivity(Intent(activity, CollageLayoutSelectActivity::class.java))
  }
}
