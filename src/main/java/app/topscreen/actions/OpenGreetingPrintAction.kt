/*
 * A no-argument action that opens the greeting print flow. It shows the guidance screen until the
 * greeting_print_guidance_shown preference is true, then the layout selection screen.
 */
package app.topscreen.actions

import android.content.Intent
import app.dialog.AppPreferences
import com.elsadex.instaxwide.ui.greetingprint.GreetingLayoutSelectActivity
import com.elsadex.instaxwide.ui.greetingprint.GreetingPrintGuidanceActivity
import com.elsadex.instaxwide.ui.topscreen.TopScreenActivity

internal class OpenGreetingPrintAction(private val activity: TopScreenActivity) :
    () -> Unit {
  override fun invoke() {
    val prefs = AppPreferences.getInstance().preferences
    // This action only reads the flag and never sets it.
    val isGreetingGuidanceShown = prefs.getBoolean("greeting_print_guidance_shown", false)
    activity.startActivity(
        if (isGreetingGuidanceShown) {
          Intent(activity, GreetingLayoutSelectActivity::class.java)
        } else {
          Intent(activity, GreetingPrintGuidanceActivity::class.java)
        })
  }
}
