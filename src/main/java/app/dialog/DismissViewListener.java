/*
 * View click listener bound to one dialog that dismisses it on any click, without cancelling or
 * running any callback.
 */
package app.dialog;

import android.app.Dialog;
import android.view.View;

public final class DismissViewListener implements View.OnClickListener {

    public final Dialog dialog;

    public DismissViewListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        Dialog dialog = this.dialog;

        dialog.dismiss();
    }
}
