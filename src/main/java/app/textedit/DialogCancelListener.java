/*
 * When a dialog is cancelled, for example by the back key or a touch outside while it can be
 * cancelled, reports "_cancelled_" to the input callback, the same value the cancel button sends.
 */
package app.textedit;

import android.content.DialogInterface;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class DialogCancelListener implements DialogInterface.OnCancelListener {
    public final Function1 inputCallback;

    public DialogCancelListener(Function1 dialog) {
        this.inputCallback = dialog;
    }

    public final void onCancel(DialogInterface dialogInterface) {
        Function1 inputCallback = this.inputCallback;
        Intrinsics.checkNotNullParameter(inputCallback, "$inputCallback");
        inputCallback.invoke("_cancelled_");
    }
}
