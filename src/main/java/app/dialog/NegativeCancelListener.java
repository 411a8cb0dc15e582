/*
 * Cancel listener that runs a no-argument callback whenever the dialog it is attached to is
 * cancelled, for example by the back key on a cancelable dialog or by a call to cancel.
 */
package app.dialog;

import android.content.DialogInterface;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class NegativeCancelListener implements DialogInterface.OnCancelListener {
    public final Function0 negativeButtonCallback;

    public NegativeCancelListener(Function0 negativeButtonCallback) {
        this.negativeButtonCallback = negativeButtonCallback;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        Function0 function0 = this.negativeButtonCallback;
        Intrinsics.checkNotNullParameter(function0, "$negativeButtonCallback");
        function0.invoke();
    }
}
