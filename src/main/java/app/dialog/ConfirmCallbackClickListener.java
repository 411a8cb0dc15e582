/*
 * Click handler that runs a no-argument confirm callback and then cancels its dialog.
 */
package app.dialog;

import android.app.Dialog;
import android.view.View;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class ConfirmCallbackClickListener implements View.OnClickListener {
    public final Function0 positiveButtonCallback;
    public final Dialog dialog;

    public ConfirmCallbackClickListener(Function0 positiveButtonCallback, Dialog dialog) {
        this.positiveButtonCallback = positiveButtonCallback;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        Function0 function0 = this.positiveButtonCallback;
        Dialog this_apply = this.dialog;
        Intrinsics.checkNotNullParameter(function0, "$positiveButtonCallback");
        Intrinsics.checkNotNullParameter(this_apply, "$this_apply");
        function0.invoke();
        // Cancel rather than dismiss: Dialog.cancel also fires any OnCancelListener registered on
        // the dialog before dismissing it, so a cancel-side listener runs too, after the confirm
        // callback.
        this_apply.cancel();
    }
}
