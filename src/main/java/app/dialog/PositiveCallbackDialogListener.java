/*
 * Alert-dialog button handler that runs a no-argument callback and ignores both the dialog and the
 * button index; it does not dismiss anything itself.
 */
package app.dialog;

import android.content.DialogInterface;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class PositiveCallbackDialogListener implements DialogInterface.OnClickListener {
    public final Function0 positiveCallback;

    public PositiveCallbackDialogListener(Function0 positiveCallback) {
        this.positiveCallback = positiveCallback;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        Function0 function0 = this.positiveCallback;
        Intrinsics.checkNotNullParameter(function0, "$positiveCallback");
        function0.invoke();
    }
}
