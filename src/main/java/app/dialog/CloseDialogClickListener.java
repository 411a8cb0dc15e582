/*
 * Click handler whose only job is to dismiss the dialog it was built with.
 */
package app.dialog;

import android.app.Dialog;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class CloseDialogClickListener implements View.OnClickListener {
    public final Dialog dialog;

    public CloseDialogClickListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        Dialog this_apply = this.dialog;
        // Fails with an exception on click if the dialog captured at construction is null.
        Intrinsics.checkNotNullParameter(this_apply, "$dialog");
        this_apply.dismiss();
    }
}
