/*
 * Runnable that dismisses an alert dialog only while it is still showing, so a run scheduled after
 * the dialog closed does nothing.
 */
package app.dialog;

import android.app.AlertDialog;

public final class DismissIfShowingRunnable implements Runnable {
    public final AlertDialog dialog;

    public DismissIfShowingRunnable(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        AlertDialog dialog = this.dialog;
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
