/*
 * Click handler that invokes a positive callback and cancels the captured dialog afterwards.
 */
package app.dialog;

import android.app.Dialog;
import android.view.View;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class PositiveButtonTapListener implements View.OnClickListener {
    public final Function0 positiveButtonCallback;
    public final Dialog dialog;

    public PositiveButtonTapListener(Function0 positiveButtonCallback, Dialog dialog) {
        this.positiveButtonCallback = positiveButtonCallback;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        Function0 function0 = this.positiveButtonCallback;
        Dialog this_apply = this.dialog;
        Intrinsics.checkNotNullParameter(function0, "$positiveButtonCallback");
        Intrinsics.checkNotNullParameter(this_apply, "$this_apply");
        // With the callback first, the dialog is still showing while it runs; cancel then notifies
        // the dialog's cancel listener, if one is set, and dismisses it.
        function0.invoke();
        this_apply.cancel();
    }
}
