/*
 * Click handler that passes its captured dialog to a one-argument cancel action; the dialog is not
 * dismissed here, so the action decides whether to close it.
 */
package app.dialog;

import android.app.Dialog;
import android.view.View;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class CancelActionClickListener implements View.OnClickListener {
    public final Function1 cancelAction;
    public final Dialog dialog;

    public CancelActionClickListener(Function1 cancelAction, Dialog dialog) {
        this.cancelAction = cancelAction;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        Function1 dialogCallback = this.cancelAction;
        Dialog dialog = this.dialog;
        Intrinsics.checkNotNullParameter(dialogCallback, "$cancelAction");
        Intrinsics.checkNotNullParameter(dialog, "$dialog");
        // The dialog is the argument, so the action can dismiss it or read its views.
        dialogCallback.invoke(dialog);
    }
}
