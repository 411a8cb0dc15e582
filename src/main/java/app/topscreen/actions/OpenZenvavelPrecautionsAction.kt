/*
 * Wraps ZenvavelPrecautionsActivity.launch as a no-argument function for the top screen.
 */
package app.topscreen.actions

import com.elsadex.instaxwide.ui.zenvavel.ZenvavelPrecautionsActivity
import com.elsadex.instaxwide.ui.topscreen.TopScreenActivity

internal class OpenZenvavelPrecautionsAction(private val activity: TopScreenActivity) :
    () -> Unit {
  override fun invoke() {
    ZenvavelPrecautionsActivity.launch(activity)
  }
}
