/*
 * Stateless dialog button listener; its shared INSTANCE dismisses the dialog passed in and ignores
 * the button index.
 */
package app.dialog;

import android.content.DialogInterface;

public final class DismissOnlyClickListener implements DialogInterface.OnClickListener {
    public static final DismissOnlyClickListener INSTANCE = new DismissOnlyClickListener();

    @Override
    public final void onClick(DialogInterface dlg, int which) {
        dlg.dismiss();
    }
}
