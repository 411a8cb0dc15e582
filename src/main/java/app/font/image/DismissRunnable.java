package app.font.image;

import android.app.Activity;

import h.b.c.h_2;

public final class DismissRunnable implements Runnable {
    public final Activity activity;
    public final h_2 dialog;

    public DismissRunnable(Activity activity, h_2 dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        // Skips dismissing once the activity is finishing, so a late post does nothing.
        if (!this.activity.isFinishing()) {
            this.dialog.dismiss();
        }
    }
}
