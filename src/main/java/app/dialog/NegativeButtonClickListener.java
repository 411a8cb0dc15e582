/*
 * Click handler that runs the negative-button callback and then cancels its dialog.
 */
package app.dialog;

import android.app.Dialog;
import android.view.View;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class NegativeButtonClickListener implements View.OnClickListener {
    public final Function0 negativeButtonCallback;
    public final Dialog dialog;

    public NegativeButtonClickListener(Function0 negativeButtonCallback, Dialog dialog) {
        this.negativeButtonCallback = negativeButtonCallback;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        Function0 function0 = this.negativeButtonCallback;
        Dialog this_apply = this.dialog;
        Intrinsics.checkNotNullParameter(function0, "$negativeButtonCallback");
        Intrinsics.checkNotNullParameter(this_apply, "$this_apply");
        // Cancel, unlike dismiss, also notifies any OnCancelListener on the dialog before closing
        // it, and the callback runs first while the dialog is still shown.
        function0.invoke();
        this_apply.cancel();
    }
}
