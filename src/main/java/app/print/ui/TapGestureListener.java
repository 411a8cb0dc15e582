package app.print.ui;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.elsadex.instaxwide.components.CustomImageView;

import l.l.c.o_2;
import l.l.c.q_2;

/**
 * Turns a quick press and release into a click on the image view. The press time and point are
 * kept in the passed-in objects between down and up. While imageTouchBlocked is set, every event
 * is ignored.
 */
public final class TapGestureListener implements View.OnTouchListener {
    public final int clickDelay;
    public final CustomImageView imageView;
    public final int tapTimeout;
    public final q_2 touchTime;
    public final int touchSlop;
    public final o_2 touchX;
    public final o_2 touchY;

    public TapGestureListener(CustomImageView imageView, q_2 touchTime, o_2 touchX, o_2 touchY, int tapTimeout, int touchSlop, int clickDelay) {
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
                // ACTION_DOWN: remember when and where the press started.
                case 0:
                    this.touchTime.m = SystemClock.elapsedRealtime();
                    this.touchX.m = event.getX();
                    this.touchY.m = event.getY();
                    break;
                // ACTION_UP. clickDelay ms must also have passed since creationTime. A release
                // that is not a tap resets creationTime, so clicks stay refused for clickDelay
                // afterwards.
                case 1:
                    // A short release close to the press point counts as a tap
                    if (SystemClock.elapsedRealtime() - this.touchTime.m < this.tapTimeout && Math.abs(event.getX() - this.touchX.m) < (float) this.touchSlop && Math.abs(event.getY() - this.touchY.m) < (float) this.touchSlop && SystemClock.elapsedRealtime() - this.imageView.creationTime > this.clickDelay) {
                        View.OnClickListener onClickListener = this.imageView.imageClickListener;
                        if (onClickListener != null) {
                            onClickListener.onClick(this.imageView);
                        }
                        z = true;
                    } else {
                        this.imageView.creationTime = SystemClock.elapsedRealtime();
                    }
                    break;
            }
        }
        // True only for a recognised tap; every other event, including the down, is left to the
        // view's own handling.
        return z;
    }
}
