/*
 * Closes a dialog when run, but only while its activity is not finishing.
 */
package app.font.image;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

public final class DismissRunnable implements Runnable {
    public final Activity activity;
    public final AlertDialog dialog;

    public DismissRunnable(Activity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        // This check avoids dismissing a dialog while the activity's window is being torn down,
        // where the window manager can reject the call.
        if (!this.activity.isFinishing()) {
            this.dialog.dismiss();
        }
    }
}
