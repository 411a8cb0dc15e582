/*
 * Returning true for ACTION_MOVE keeps drags from reaching the view, while false for down, up and
 * other actions lets taps and clicks be handled normally.
 */
package app.dialog;

import android.view.MotionEvent;
import android.view.View;

public final class MoveTouchListener implements View.OnTouchListener {
    public static final MoveTouchListener INSTANCE = new MoveTouchListener();

    // Consumes move events only.
    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            return true;
        }
        return false;
    }
}
