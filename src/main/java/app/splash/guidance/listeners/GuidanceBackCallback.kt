package app.splash.guidance.listeners

import androidx.activity.OnBackPressedCallback
import com.elsadex.instaxwide.ui.splash.guidance.GuidanceActivity

/**
 * OnBackPressedCallback to receive callbacks when the back button has been pressed
 */
class GuidanceBackCallback(private val activity: GuidanceActivity) : OnBackPressedCallback(true) {

    override fun handleOnBackPressed() {
        // Back finishes this and every activity below it with the same affinity, leaving guidance.
        activity.finishAffinity()
    }

}
