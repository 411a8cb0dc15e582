/*
 * Applies each animated Int value as the height of the owner's view, so the view resizes frame by
 * frame with the animation.
 */
package app.crop.listeners

import android.animation.ValueAnimator
import android.view.ViewGroup

class HeightAnimatorListener(private val owner: SwipeDismissTouchListener,
                             private val params: ViewGroup.LayoutParams
): ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(valueAnimator: ValueAnimator) {
        params.height = valueAnimator.getAnimatedValue() as Int
        owner.view.layoutParams = params
    }
}
