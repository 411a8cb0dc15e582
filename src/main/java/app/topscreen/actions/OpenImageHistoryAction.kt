/*
 * A no-argument action that opens the image history screen from the top screen.
 */
package app.topscreen.actions

import android.content.Intent
import com.elsadex.instaxwide.ui.imagehistory.ImageHistoryActivity
import com.elsadex.instaxwide.ui.topscreen.TopScreenActivity

internal class OpenImageHistoryAction(private val activity: TopScreenActivity) :
    () -> Unit {
  override fun invoke() {
    activity.startActivity(Intent(activity, ImageHistoryActivity::class.java))
  }
}
