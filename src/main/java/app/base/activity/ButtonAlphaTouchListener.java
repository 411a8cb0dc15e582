package app.base.activity;

import android.view.MotionEvent;
import android.view.View;

public final class ButtonAlphaTouchListener implements View.OnTouchListener {
    public final float alpha;

    public ButtonAlphaTouchListener(float alpha) {
        this.alpha = alpha;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        float alpha = this.alpha;
        // Action 0 is ACTION_DOWN. ACTION_UP (1) and ACTION_CANCEL (3) restore full opacity.
        // Returning false lets click handling still run.
        if (event.getAction() == 0) {
            view.setAlpha(alpha);
        } else if (event.getAction() == 1 || event.getAction() == 3) {
            view.setAlpha((float) 1.0);
        }

        return false;
    }
}
