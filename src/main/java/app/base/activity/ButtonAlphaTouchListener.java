/*
 * Dims a view to a fixed alpha while it is pressed and restores it on release, without consuming
 * the touch, so the view's own click handling keeps working.
 */
package app.base.activity;

import android.view.MotionEvent;
import android.view.View;

public final class ButtonAlphaTouchListener implements View.OnTouchListener {
    /**
     * Opacity applied on ACTION_DOWN, where 1.0 is fully opaque; for example 0.5 shows the view at
     * half strength while the finger is down.
     */
    public final float alpha;

    public ButtonAlphaTouchListener(float alpha) {
        this.alpha = alpha;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // ACTION_UP and ACTION_CANCEL restore full opacity. Returning false lets click handling
        // still run.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            view.setAlpha(this.alpha);
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            view.setAlpha(1.0f);
        }

        return false;
    }
}
