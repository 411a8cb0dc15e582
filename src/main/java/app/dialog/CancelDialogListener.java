/*
 * Cancels the stored dialog when a view is clicked; cancel, unlike dismiss, also fires the
 * dialog's cancel listener before it closes.
 */
package app.dialog;

import android.app.Dialog;
import android.view.View;

public final class CancelDialogListener implements View.OnClickListener {

    public final Dialog dialog;

    public CancelDialogListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        Dialog dialog = this.dialog;

        dialog.cancel();
    }
}
