/*
 * Finishes a swipe dismissal once the height-collapse animation ends. It notifies the owner's
 * DismissCallbacks with the owner's view and token, then restores the view's alpha, translation
 * and original layout height, so a reused view is shown normally again.
 */
package app.crop.listeners;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.ViewGroup;

import kotlin.jvm.internal.Intrinsics;

public final class DismissAnimatorListener extends AnimatorListenerAdapter {

    public final int height;

    public final SwipeDismissTouchListener owner;

    public final ViewGroup.LayoutParams params;

    public DismissAnimatorListener(SwipeDismissTouchListener owner, ViewGroup.LayoutParams params, int height) {
        this.owner = owner;
        this.params = params;
        this.height = height;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        Intrinsics.checkNotNullParameter(animation, "animation");
        // onDismiss runs before the restore, so the callback still sees the collapsed, transparent
        // view.
        this.owner.callbacks.onDismiss(this.owner.view, this.owner.token);
        this.owner.view.setAlpha(1f);
        this.owner.view.setTranslationY(0);
        this.params.height = this.height;
        this.owner.view.setLayoutParams(this.params);
    }
}
