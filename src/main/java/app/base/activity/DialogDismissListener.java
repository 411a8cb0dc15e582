/*
 * Runs an optional no-argument callback when a dialog is dismissed; a null callback makes
 * dismissal do nothing here.
 */
package app.base.activity;

import android.content.DialogInterface;

import kotlin.jvm.functions.Function0;

public final class DialogDismissListener implements DialogInterface.OnDismissListener {
    public final Function0 callback;

    public DialogDismissListener(Function0 callback) {
        this.callback = callback;
    }

    public final void onDismiss(DialogInterface dialog) {
        Function0 callback = this.callback;
        if (callback != null) {
            callback.invoke();
        }
    }
}
