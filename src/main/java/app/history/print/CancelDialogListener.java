/*
 * Dialog button handler that only dismisses the dialog whose button was clicked, shared through
 * one stateless INSTANCE.
 */
package app.history.print;

import android.content.DialogInterface;

public final class CancelDialogListener implements DialogInterface.OnClickListener {
    public static final CancelDialogListener INSTANCE = new CancelDialogListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }
}
