package app.splash.listeners

import androidx.activity.OnBackPressedCallback
import com.elsadex.instaxwide.ui.splash.SetPasswordActivity

/**
 * OnBackPressedCallback to receive callbacks when the back button has been pressed
 */
class SetPasswordBackCallback(private val activity: SetPasswordActivity) : OnBackPressedCallback(true) {

    override fun handleOnBackPressed() {
        // Back finishes this and every activity below it with the same affinity.
        activity.finishAffinity()
    }

}
