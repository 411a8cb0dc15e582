/*
 * Hands a click on a dialog control to a one-argument cancel action, passing the Dialog itself;
 * the listener does not dismiss the dialog, so closing it is up to that action.
 */
package app.print.editor;

import android.app.Dialog;
import android.view.View;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class DismissClickListener implements View.OnClickListener {
    public final Function1 cancelAction;
    public final Dialog dialog;

    public DismissClickListener(Function1 cancelAction, Dialog dialog) {
        this.cancelAction = cancelAction;
        this.dialog = dialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Function1 cancelAction = this.cancelAction;
        Dialog thisApply = this.dialog;
        Intrinsics.checkNotNullParameter(cancelAction, "$cancelAction");
        Intrinsics.checkNotNullParameter(thisApply, "$this_apply");
        cancelAction.invoke(thisApply);
    }
}
