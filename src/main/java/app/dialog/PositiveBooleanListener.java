/*
 * Dialog button listener that dismisses the dialog and then reports true to a one-argument
 * completion callback, the positive counterpart of the false-reporting listener.
 */
package app.dialog;

import android.content.DialogInterface;

public final class PositiveBooleanListener implements DialogInterface.OnClickListener {

    public final kotlin.jvm.functions.Function1 completion;

    public PositiveBooleanListener(kotlin.jvm.functions.Function1 dialogCallback) {
        this.completion = dialogCallback;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int n) {
        final kotlin.jvm.functions.Function1 $completion = this.completion;

        dialogInterface.dismiss();
        $completion.invoke(Boolean.TRUE);
    }
}
