/*
 * Dismisses the stored dialog when a view is clicked, running no callback and not triggering the
 * dialog's cancel listener.
 */
package app.dialog;

import android.app.Dialog;
import android.view.View;

public final class DialogDismissOnClickListener implements View.OnClickListener {

    public final Dialog dialog;

    public DialogDismissOnClickListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        Dialog $dialog = this.dialog;

        $dialog.dismiss();
    }
}
