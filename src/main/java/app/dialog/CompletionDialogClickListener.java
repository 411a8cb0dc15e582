/*
 * Alert-dialog button handler that dismisses the dialog reporting the click and then runs a
 * completion callback; the button index is ignored.
 */
package app.dialog;

import android.content.DialogInterface;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class CompletionDialogClickListener implements DialogInterface.OnClickListener {
    public final Function0 completion;

    public CompletionDialogClickListener(Function0 completion) {
        this.completion = completion;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        Function0 function0 = this.completion;
        Intrinsics.checkNotNullParameter(function0, "$completion");
        // Dismissal comes first, so the completion runs after the dialog has been asked to close.
        dialogInterface.dismiss();
        function0.invoke();
    }
}
