/*
 * Runs a caller-supplied no-argument callback when a view is clicked and then dismisses the stored
 * dialog, so the callback executes while the dialog is still showing.
 */
package app.dialog;

import android.app.Dialog;
import android.view.View;

public final class CallbackDismissListener implements View.OnClickListener {

    public final kotlin.jvm.functions.Function0 callback;
    public final Dialog dialog;

    public CallbackDismissListener(kotlin.jvm.functions.Function0 function0, Dialog dialog) {
        this.callback = function0;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        kotlin.jvm.functions.Function0 $btnCancelCallBack = this.callback;
        Dialog $dialog = this.dialog;

        $btnCancelCallBack.invoke();
        $dialog.dismiss();
    }
}
