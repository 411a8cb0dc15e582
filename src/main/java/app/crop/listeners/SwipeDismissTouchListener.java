/*
 * Lets a view be dismissed by dragging it downward. onTouch follows a gesture from down to up or
 * cancel. While a vertical drag is active it moves and fades the view; on release it either slides
 * the view out and collapses its height, or springs it back. DismissCallbacks decides on down
 * whether tracking starts, and a non-null velocityTracker marks a tracked gesture.
 * DismissAnimatorListener and HeightAnimatorListener read this object's fields to finish the
 * collapse. Gesture state persists between calls and is reset on up or cancel.
 */
package app.crop.listeners;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import kotlin.jvm.internal.Intrinsics;

public class SwipeDismissTouchListener implements View.OnTouchListener {

    /**
     * Starts at 1 so the first touch reads the real height; any value below 2 counts as unmeasured
     * and is read again on every event.
     */
    public int viewHeight = 1;

    public final long animDuration;

    public final int maxFlingVelocity;

    public final int minFlingVelocity;

    public final int touchSlop;

    public final DismissCallbacks callbacks;

    public float downX;

    public float downY;

    public VelocityTracker velocityTracker;

    /**
     * Subtracted from the translation so the view does not jump by the slop distance at the moment
     * swiping begins.
     */
    public int dragOffset;

    /**
     * Holds the last drag distance; it is added to each incoming event's location because the view
     * itself is translated by about that much.
     */
    public float translationOffset;

    public final Object token;

    public final View view;

    public boolean swiping;

    public SwipeDismissTouchListener(View mView, Object mToken, DismissCallbacks mCallbacks) {
        Intrinsics.checkNotNullParameter(mView, "mView");
        Intrinsics.checkNotNullParameter(mToken, "mToken");
        Intrinsics.checkNotNullParameter(mCallbacks, "mCallbacks");
        this.view = mView;
        this.token = mToken;
        this.callbacks = mCallbacks;
        ViewConfiguration vc = ViewConfiguration.get(mView.getContext());
        Intrinsics.checkNotNullExpressionValue(vc, "vc");
        this.touchSlop = vc.getScaledTouchSlop();
        // Sixteen times the system minimum, so only hard flicks count as dismissing flings.
        this.minFlingVelocity = 16 * vc.getScaledMinimumFlingVelocity();
        this.maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        Context context = mView.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "mView.context");
        Resources resources = context.getResources();
        // Both the slide-out and the height collapse use the platform's short animation time.
        this.animDuration = (long) resources.getInteger(android.R.integer.config_shortAnimTime);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(motionEvent, "motionEvent");
        motionEvent.offsetLocation(0.0f, this.translationOffset);
        // Reading the height lazily covers the case where the listener is built before layout,
        // when getHeight() is still 0.
        if (this.viewHeight < 2) {
            this.viewHeight = this.view.getHeight();
        }
        switch (motionEvent.getActionMasked()) {
            // ACTION_DOWN records the start point. A tracker is created only if canDismiss allows
            // it, and the later cases return early without one. Returning false lets the view
            // handle the press itself.
            case 0:
                this.downX = motionEvent.getRawX();
                this.downY = motionEvent.getRawY();
                if (this.callbacks.canDismiss(this.token)) {
                    VelocityTracker vt = VelocityTracker.obtain();
                    this.velocityTracker = vt;
                    Intrinsics.checkNotNull(vt);
                    vt.addMovement(motionEvent);
                }
                return false;
            // ACTION_UP decides between dismissing and springing back.
            case 1:
                if (this.velocityTracker == null) {
                    return false;
                }
                // Positive means the finger ended below where it went down.
                float hDelta = motionEvent.getRawY() - this.downY;
                VelocityTracker velocityTracker = this.velocityTracker;
                Intrinsics.checkNotNull(velocityTracker);
                velocityTracker.addMovement(motionEvent);
                VelocityTracker velocityTracker2 = this.velocityTracker;
                Intrinsics.checkNotNull(velocityTracker2);
                velocityTracker2.computeCurrentVelocity(1000);
                VelocityTracker velocityTracker3 = this.velocityTracker;
                Intrinsics.checkNotNull(velocityTracker3);
                float velocityX = Math.abs(velocityTracker3.getXVelocity());
                VelocityTracker velocityTracker4 = this.velocityTracker;
                Intrinsics.checkNotNull(velocityTracker4);
                float velocityY = velocityTracker4.getYVelocity();
                float absVelocityY = Math.abs(velocityY);
                boolean dismiss = false;
                boolean dismissRight;
                StringBuilder sb = new StringBuilder();

                sb.append("onTouch: [view, motionEvent] deltaY - ");

                sb.append(hDelta);

                Log.i("TEST", sb.toString());

                // Dismiss when dragged past half the height, or flung in the drag direction
                if ((hDelta > (float) (this.viewHeight / 2)) && this.swiping) {
                    dismiss = true;
                } else if (minFlingVelocity <= absVelocityY && absVelocityY <= maxFlingVelocity && absVelocityY > velocityX && absVelocityY > velocityX && this.swiping) {
                    Log.i("TEST", "onTouch: [view, motionEvent] velocityY - " + velocityY);
                    // The fling must point the same way as the drag: hDelta 120 with velocityY
                    // 3000 dismisses, while an upward fling after a downward drag does not.
                    dismissRight = (velocityY < 0) == (hDelta < 0);
                    if (dismissRight) {
                        dismiss = true;
                    }
                }
                if (dismiss) {
                    // The view slides down by its full height while fading out. Afterwards a
                    // ValueAnimator shrinks its layout height from the current value to 1:
                    // HeightAnimatorListener applies each step, and DismissAnimatorListener
                    // notifies the callbacks and restores the view.
                    this.view.animate().translationY((float) this.viewHeight).alpha(0.0f).setDuration(this.animDuration).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            Intrinsics.checkNotNullParameter(animation, "animation");
                            SwipeDismissTouchListener owner = SwipeDismissTouchListener.this;
                            ViewGroup.LayoutParams lp = owner.view.getLayoutParams();
                            int originalHeight = owner.view.getHeight();
                            ValueAnimator animator = ValueAnimator.ofInt(originalHeight, 1).setDuration(owner.animDuration);
                            animator.addListener(new DismissAnimatorListener(owner, lp, originalHeight));
                            animator.addUpdateListener(new HeightAnimatorListener(owner, lp));
                            animator.start();
                        }
                    });
                } else if (this.swiping) {
                    // Only a swipe that did not dismiss animates back; a plain tap leaves the view
                    // untouched.
                    this.view.animate().translationY(0.0f).alpha(1.0f).setDuration(this.animDuration).setListener(null);
                }
                // The tracker is recycled and all gesture state cleared so the next down starts
                // fresh.
                VelocityTracker velocityTracker5 = this.velocityTracker;
                Intrinsics.checkNotNull(velocityTracker5);
                velocityTracker5.recycle();
                this.velocityTracker = null;
                this.translationOffset = 0.0f;
                this.downX = 0.0f;
                this.downY = 0.0f;
                this.swiping = false;
                return false;
            // ACTION_MOVE feeds the tracker and decides whether a swipe begins.
            case 2:
                if (this.velocityTracker == null) {
                    return false;
                }
                VelocityTracker velocityTracker6 = this.velocityTracker;
                Intrinsics.checkNotNull(velocityTracker6);
                velocityTracker6.addMovement(motionEvent);
                float deltaX = motionEvent.getRawX() - this.downX;
                float deltaY = motionEvent.getRawY() - this.downY;
                // A swipe starts only for a downward move past the slop whose horizontal part is
                // under half the vertical part. With slop 24, deltaY 60 and deltaX 20, 20 < 30
                // holds, so swiping starts; upward drags never start one.
                if (deltaY > ((float) this.touchSlop) && Math.abs(deltaX) < Math.abs(deltaY) / ((float) 2)) {
                    this.swiping = true;
                    this.dragOffset = deltaY > ((float) 0) ? this.touchSlop : -this.touchSlop;
                    // Keeps parent containers from intercepting the rest of this gesture.
                    this.view.getParent().requestDisallowInterceptTouchEvent(true);
                    MotionEvent cancelEvent = MotionEvent.obtain(motionEvent);
                    Intrinsics.checkNotNullExpressionValue(cancelEvent, "cancelEvent");
                    // The copy becomes ACTION_CANCEL (3), with the pointer index kept in the upper
                    // bits, so the view drops any press or click it had started.
                    cancelEvent.setAction((motionEvent.getActionIndex() << 8) | 3);
                    this.view.onTouchEvent(cancelEvent);
                    cancelEvent.recycle();
                }
                if (this.swiping) {
                    this.translationOffset = deltaY;
                    this.view.setTranslationY(deltaY - this.dragOffset);
                    // Alpha is 1 − 2·|deltaY|/viewHeight, clamped to [0, 1]: with an 800 px view,
                    // a 200 px drag gives 0.5 and the view is fully transparent at 400 px.
                    // Returning true consumes the move.
                    this.view.setAlpha(Math.max(0.0f, Math.min((float) 1, ((float) 1) - ((Math.abs(deltaY) * (float) 2) / ((float) this.viewHeight)))));
                    return true;
                }
                return false;
            // ACTION_CANCEL always springs back and resets without dismissing.
            case 3:
                if (this.velocityTracker == null) {
                    return false;
                }
                this.view.animate().translationY(0.0f).alpha(1.0f).setDuration(this.animDuration).setListener(null);
                VelocityTracker velocityTracker7 = this.velocityTracker;
                Intrinsics.checkNotNull(velocityTracker7);
                velocityTracker7.recycle();
                this.velocityTracker = null;
                this.translationOffset = 0.0f;
                this.downX = 0.0f;
                this.downY = 0.0f;
                this.swiping = false;
        }
        // All other actions pass through unconsumed.
        return false;
    }

    /**
     * canDismiss gates tracking on each down; onDismiss is called once the collapse animation
     * ends.
     */
    public interface DismissCallbacks {
        boolean canDismiss(Object object);

        void onDismiss(View view, Object object);
    }

}
