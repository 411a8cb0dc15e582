/*
 * Dims a view to a fixed alpha while a finger is down and restores it afterwards, giving press
 * feedback without consuming the touch.
 */
package app.print.editor;

import android.view.MotionEvent;
import android.view.View;

public final class AlphaTouchListener implements View.OnTouchListener {
    public final float alpha;

    public AlphaTouchListener(float f) {
        this.alpha = f;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // ACTION_UP and ACTION_CANCEL restore full opacity.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            view.setAlpha(this.alpha);
        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
            view.setAlpha(1.0f);
        }
        // Returning false leaves the event unconsumed, so the view's own click handling still
        // runs.
        return false;
    }
}
