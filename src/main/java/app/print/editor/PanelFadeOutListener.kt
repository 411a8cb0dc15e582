package app.print.editor

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

/**
 * AnimatorListenerAdapter that cleans up panel after hide
 * transition and notifies callback when the panel is hidden.
 */
class PanelFadeOutListener(private val editor: CorrectionPanel) : AnimatorListenerAdapter() {

    override fun onAnimationEnd(animation: Animator) {
        // Hiding waits for the animation to end so the fade stays visible; INVISIBLE keeps the
        // layout space.
        editor.switchLayout.visibility = View.INVISIBLE
        editor.callback.onPanelHidden()
    }
}
