package unnamed;

import android.content.DialogInterface;

import app.font.callback.ActionCallback;

/** The revert dialog's buttons: 0 (yes) starts the callback's action, 1 (no) stops it. */
public final class RevertDialogClick implements DialogInterface.OnClickListener {
    public final int button;
    public final ActionCallback callback;

    public RevertDialogClick(int button, ActionCallback callback) {
        this.button = button;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (button == 0) {
            callback.onStart();
        } else {
            callback.onStop();
        }
    }
}
