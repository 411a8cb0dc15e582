/*
 * Touch listener that detects a tap on the image view and calls its imageClickListener. A press
 * stores its time and position in the shared Ref holders. A release counts as a tap only if it is
 * quick, stays within touchSlop on both axes, and comes more than clickDelay ms after
 * creationTime. Nothing happens while imageTouchBlocked is true.
 */
package app.print.ui;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.elsadex.instaxwide.components.CustomImageView;

import kotlin.jvm.internal.Ref;

public final class TapGestureListener implements View.OnTouchListener {
    public final int clickDelay;
    public final CustomImageView imageView;
    public final int tapTimeout;
    public final Ref.LongRef touchTime;
    public final int touchSlop;
    public final Ref.FloatRef touchX;
    public final Ref.FloatRef touchY;

    public TapGestureListener(CustomImageView imageView, Ref.LongRef touchTime, Ref.FloatRef touchX, Ref.FloatRef touchY, int tapTimeout, int touchSlop, int clickDelay) {
        this.imageView = imageView;
        this.touchTime = touchTime;
        this.touchX = touchX;
        this.touchY = touchY;
        this.tapTimeout = tapTimeout;
        this.touchSlop = touchSlop;
        this.clickDelay = clickDelay;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        boolean z = false;
        if (!this.imageView.imageTouchBlocked) {
            switch (event.getAction()) {
                // Action 0 is ACTION_DOWN; this case and all actions other than a detected tap
                // return false.
                case 0:
                    this.touchTime.element = SystemClock.elapsedRealtime();
                    this.touchX.element = event.getX();
                    this.touchY.element = event.getY();
                    break;
                case 1:
                    // A short release close to the press point counts as a tap
                    if (SystemClock.elapsedRealtime() - this.touchTime.element < this.tapTimeout && Math.abs(event.getX() - this.touchX.element) < (float) this.touchSlop && Math.abs(event.getY() - this.touchY.element) < (float) this.touchSlop && SystemClock.elapsedRealtime() - this.imageView.creationTime > this.clickDelay) {
                        View.OnClickListener onClickListener = this.imageView.imageClickListener;
                        if (onClickListener != null) {
                            onClickListener.onClick(this.imageView);
                        }
                        z = true;
                    } else {
                        // A release that fails any test resets creationTime to now, so a tap
                        // within the next clickDelay ms is also ignored.
                        this.imageView.creationTime = SystemClock.elapsedRealtime();
                    }
                    break;
            }
        }
        return z;
    }
}
