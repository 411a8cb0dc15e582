/*
 * Starts the controller's translation animation from 0 to its translation value over timeoutMs,
 * after first telling the listener about the cancel.
 */
package app.print.editor;

import android.animation.ValueAnimator;
import android.view.animation.AccelerateInterpolator;

import kotlin.jvm.internal.Intrinsics;

public final class StartAnimationRunnable implements Runnable {
    public final PrintDialogController owner;

    public StartAnimationRunnable(PrintDialogController owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        PrintDialogController thisRef = this.owner;
        Intrinsics.checkNotNullParameter(thisRef, "this$0");
        PrintDialogController.PrintControllerCallback listener = thisRef.listener;
        if (listener != null) {
            listener.onCancel();
        }
        ValueAnimator animator = ValueAnimator.ofFloat(0.0f, thisRef.translation);
        // TranslateAnimatorListener receives each animated value for the owning controller.
        animator.addUpdateListener(new TranslateAnimatorListener(thisRef));
        // The animator joins the controller's shared AnimatorSet, and the duration and
        // interpolator set next apply to the whole set.
        thisRef.animatorSet.play(animator);
        // A factor of 2 makes the motion start slower and speed up more sharply than the default
        // acceleration.
        AccelerateInterpolator accelerateInterpolator = new AccelerateInterpolator(2.0f);
        thisRef.animatorSet.setDuration(thisRef.timeoutMs);
        thisRef.animatorSet.setInterpolator(accelerateInterpolator);
        thisRef.animatorSet.start();
    }
}
