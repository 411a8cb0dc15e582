/*
 * Calls hideColorSwitch on the given TextEditPanel when an animation it listens to finishes.
 */
package app.print.editor

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

class AnimationEndListener(private val fragment: TextEditPanel) : AnimatorListenerAdapter() {

    override fun onAnimationEnd(animation: Animator) {
        fragment.hideColorSwitch()
    }
}
