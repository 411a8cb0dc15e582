/*
 * Moves the owner's overlay upward by each animated float value, unless the owner is cancelling.
 */
package app.print.editor

import android.animation.ValueAnimator

class TranslateAnimatorListener(
    val owner: PrintDialogController
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        val value = animation.animatedValue as Float
        if (owner.isCancelling) return
        owner.overlay.translationY = -value
    }
}
