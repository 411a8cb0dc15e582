/*
 * Copies each animation frame's value to the host overlay's translationY. The animator must
 * produce Float values, or the cast throws ClassCastException.
 */
package app.print.editor

import android.animation.ValueAnimator

class DialogTranslationListener(
    private val host: PrintController
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        val targetValue = animation.animatedValue as Float
        host.overlay.translationY = targetValue
    }
}
