package app.splash.listeners

import androidx.activity.OnBackPressedCallback
import com.elsadex.instaxwide.ui.splash.TermsAndConditionActivity

/**
 * OnBackPressedCallback to receive callbacks when the back button has been pressed
 */
class TermsBackCallback(private val activity: TermsAndConditionActivity) :
    OnBackPressedCallback(true) {

    override fun handleOnBackPressed() {
        // Back finishes this and every activity below it with the same affinity, leaving the
        // terms.
        activity.finishAffinity()
    }

}
