/*
 * Runs the positive-button callback and then cancels the dialog, so the callback still sees the
 * dialog open and the dialog's cancel listener fires afterwards rather than before.
 */
package app.dialog;

import android.app.Dialog;
import android.view.View;

public final class PositiveCallbackListener implements View.OnClickListener {

    public final kotlin.jvm.functions.Function0 positiveButtonCallback;
    public final Dialog dialog;

    public PositiveCallbackListener(kotlin.jvm.functions.Function0 function0, Dialog dialog) {
        this.positiveButtonCallback = function0;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        kotlin.jvm.functions.Function0 $positiveButtonCallback = this.positiveButtonCallback;
        Dialog $this_apply = this.dialog;

        $positiveButtonCallback.invoke();
        $this_apply.cancel();
    }
}
