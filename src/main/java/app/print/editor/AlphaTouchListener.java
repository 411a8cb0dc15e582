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
        float f = this.alpha;
        // Action 0 is ACTION_DOWN. ACTION_UP (1) and ACTION_CANCEL (3) restore full opacity.
        if (motionEvent.getAction() == 0) {
            view.setAlpha(f);
        } else if (motionEvent.getAction() == 1 || motionEvent.getAction() == 3) {
            view.setAlpha(1.0f);
        }
        // Not consuming the touch lets click handling still run.
        return false;
    }
}
