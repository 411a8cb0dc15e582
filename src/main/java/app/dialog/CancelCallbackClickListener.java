/*
 * Click handler that first dismisses its dialog and then runs a no-argument cancel callback.
 */
package app.dialog;

import android.app.Dialog;
import android.view.View;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class CancelCallbackClickListener implements View.OnClickListener {
    public final Dialog dialog;
    public final Function0 btnCancelCallBack;

    public CancelCallbackClickListener(Dialog dialog, Function0 btnCancelCallBack) {
        this.dialog = dialog;
        this.btnCancelCallBack = btnCancelCallBack;
    }

    @Override
    public final void onClick(View view) {
        Dialog dialog = this.dialog;
        Function0 function0 = this.btnCancelCallBack;
        Intrinsics.checkNotNullParameter(dialog, "$dialog");
        Intrinsics.checkNotNullParameter(function0, "$btnCancelCallBack");
        // Dismissing before invoking means the callback runs with this dialog already asked to
        // close, so anything it shows comes after this one.
        dialog.dismiss();
        function0.invoke();
    }
}
