/*
 * Dialog button listener that dismisses the dialog and then reports false to a one-argument
 * completion callback, so the callback runs only after dismissal has been requested.
 */
package app.dialog;

import android.content.DialogInterface;

public final class NegativeBooleanListener implements DialogInterface.OnClickListener {

    public final kotlin.jvm.functions.Function1 completion;

    public NegativeBooleanListener(kotlin.jvm.functions.Function1 dialogCallback) {
        this.completion = dialogCallback;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int n) {
        final kotlin.jvm.functions.Function1 $completion = this.completion;

        dialogInterface.dismiss();
        $completion.invoke(Boolean.FALSE);
    }
}
