/*
 * Click handler that passes its dialog to a one-argument restore callback without closing it, so
 * the callback controls whether and when the dialog goes away.
 */
package app.dialog;

import android.app.Dialog;
import android.view.View;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class RestoreDialogClickListener implements View.OnClickListener {
    public final Function1 restoreCallback;
    public final Dialog dialog;

    public RestoreDialogClickListener(Function1 restoreCallback, Dialog dialog) {
        this.restoreCallback = restoreCallback;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        Function1 dialogCallback = this.restoreCallback;
        Dialog dialog = this.dialog;
        Intrinsics.checkNotNullParameter(dialogCallback, "$btnRestoreCallBack");
        Intrinsics.checkNotNullParameter(dialog, "$dialog");
        // Handing over the dialog lets the callback dismiss it or read its views.
        dialogCallback.invoke(dialog);
    }
}
