package app.print.editor

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

/**
 * AnimatorListenerAdapter that notifies callback when panel hide animation ends.
 */
class PanelHideListener(private val panel: SeekBarPanel) : AnimatorListenerAdapter() {

    override fun onAnimationEnd(animation: Animator) {
        // Callers are told only after the hide animation has finished.
        panel.callback.onPanelHidden()
    }
}
