/*
 * Stateless dialog button listener whose single shared INSTANCE closes the reporting dialog,
 * whatever button index was pressed.
 */
package app.dialog;

import android.content.DialogInterface;

public final class DismissDialogClickListener implements DialogInterface.OnClickListener {
    public static final DismissDialogClickListener INSTANCE = new DismissDialogClickListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
