/*
 * Dialog button handler that only dismisses the dialog whose button was clicked, shared through
 * one stateless INSTANCE.
 */
package app.qr.help;

import android.content.DialogInterface;

public final class DismissDialogListener implements DialogInterface.OnClickListener {
    public static final DismissDialogListener INSTANCE = new DismissDialogListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }
}
