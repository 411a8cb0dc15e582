/*
 * Opens the guidance screen only when ensurePermission returns true for the camera permission with
 * request code 105. Otherwise this action starts nothing.
 */
package app.topscreen.actions

import android.content.Intent
import com.elsadex.instaxwide.ui.zenvavel.guidance.ZenvavelGuidanceActivity
import com.elsadex.instaxwide.ui.topscreen.TopScreenActivity

internal class OpenZenvavelGuidanceAction(private val activity: TopScreenActivity) : () -> Unit {
  override fun invoke() {
    if (activity.ensurePermission(android.Manifest.permission.CAMERA, 105)) {
      activity.startActivity(Intent(activity, ZenvavelGuidanceActivity::class.java))
    }
  }
}
