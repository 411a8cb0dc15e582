/*
 * Alert-dialog button handler that closes the clicking dialog and then runs its completion
 * callback, whatever button index is passed.
 */
package app.dialog;

import android.content.DialogInterface;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class ConfirmCompletionClickListener implements DialogInterface.OnClickListener {
    public final Function0 completion;

    public ConfirmCompletionClickListener(Function0 completion) {
        this.completion = completion;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        Function0 function0 = this.completion;
        Intrinsics.checkNotNullParameter(function0, "$completion");
        // Dismissing first means the completion runs after the dialog has been asked to close.
        dialogInterface.dismiss();
        function0.invoke();
    }
}
