/*
 * Cancel-button handler for a text input dialog: it reports the string "_cancelled_" to the
 * callback and then cancels the dialog.
 */
package app.textedit;

import android.app.Dialog;
import android.view.View;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class CancelDialogListener implements View.OnClickListener {
    public final Function1 inputCallback;
    public final Dialog dialog;

    public CancelDialogListener(Function1 dialog, Dialog dialog1) {
        this.inputCallback = dialog;
        this.dialog = dialog1;
    }

    public final void onClick(View view) {
        Function1 inputCallback = this.inputCallback;
        Dialog dialog = this.dialog;
        Intrinsics.checkNotNullParameter(inputCallback, "$inputCallback");
        Intrinsics.checkNotNullParameter(dialog, "$dialog");
        inputCallback.invoke("_cancelled_");
        // Because cancel is used rather than dismiss, any OnCancelListener on the dialog also
        // fires after the callback.
        dialog.cancel();
    }
}
