package app.splash.listeners

import androidx.activity.OnBackPressedCallback
import com.elsadex.instaxwide.ui.splash.SplashActivity

/**
 * OnBackPressedCallback to receive callbacks when the back button has been pressed
 */
class SplashBackCallback(private val activity: SplashActivity) : OnBackPressedCallback(true) {

    override fun handleOnBackPressed() {
        // Back finishes this and every activity below it with the same affinity, leaving splash.
        activity.finishAffinity()
    }

}
