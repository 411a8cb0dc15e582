package unnamed;

import android.content.DialogInterface;

import app.font.callback.ActionCallback;

/** The delete-or-keep dialog's buttons: 0 (delete) starts the callback's action, 1 (cancel) stops it. */
public final class DeleteDialogClick implements DialogInterface.OnClickListener {
    public final int button;
    public final ActionCallback callback;

    public DeleteDialogClick(int button, ActionCallback callback) {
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
