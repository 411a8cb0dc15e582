/*
 * Click handler that runs the positive-button callback and then cancels the dialog it belongs to.
 */
package app.dialog;

import android.app.Dialog;
import android.view.View;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class PositiveButtonClickListener implements View.OnClickListener {
    public final Function0 positiveButtonCallback;
    public final Dialog dialog;

    public PositiveButtonClickListener(Function0 positiveButtonCallback, Dialog dialog) {
        this.positiveButtonCallback = positiveButtonCallback;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        Function0 function0 = this.positiveButtonCallback;
        Dialog this_apply = this.dialog;
        Intrinsics.checkNotNullParameter(function0, "$positiveButtonCallback");
        Intrinsics.checkNotNullParameter(this_apply, "$this_apply");
        // Cancel, not dismiss, follows the callback, so any OnCancelListener on the dialog fires
        // even for this positive action.
        function0.invoke();
        this_apply.cancel();
    }
}
