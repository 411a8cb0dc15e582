/*
 * Dismiss listener that runs a no-argument callback whenever its dialog closes, whether through
 * dismiss, cancel or a button, so the callback fires on every close path and not only after a
 * positive button.
 */
package app.dialog;

import android.content.DialogInterface;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class PositiveDismissListener implements DialogInterface.OnDismissListener {
    public final Function0 positiveButtonCallback;

    public PositiveDismissListener(Function0 positiveButtonCallback) {
        this.positiveButtonCallback = positiveButtonCallback;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        Function0 function0 = this.positiveButtonCallback;
        Intrinsics.checkNotNullParameter(function0, "$positiveButtonCallback");
        function0.invoke();
    }
}
