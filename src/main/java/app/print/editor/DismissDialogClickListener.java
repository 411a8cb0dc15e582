/*
 * Dismisses whatever dialog it is attached to, whichever button was pressed; one stateless shared
 * instance serves every dialog.
 */
package app.print.editor;

import android.content.DialogInterface;

public final class DismissDialogClickListener implements DialogInterface.OnClickListener {
    public static final DismissDialogClickListener instance = new DismissDialogClickListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
