/*
 * Confirm-button handler for a text input dialog: it trims the typed text, passes it to the
 * callback, and dismisses the dialog.
 */
package app.textedit;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class InputConfirmListener implements View.OnClickListener {
    public final EditText input;
    public final Function1 inputCallback;
    public final Dialog dialog;

    public InputConfirmListener(EditText editText, Function1 dialog, Dialog dialog1) {
        this.input = editText;
        this.inputCallback = dialog;
        this.dialog = dialog1;
    }

    public final void onClick(View view) {
        EditText input = this.input;
        Function1 inputCallback = this.inputCallback;
        Dialog dialog = this.dialog;
        Intrinsics.checkNotNullParameter(inputCallback, "$inputCallback");
        Intrinsics.checkNotNullParameter(dialog, "$dialog");

        // Kotlin trim removes leading and trailing whitespace, so "  Hi " becomes "Hi" and "   "
        // becomes empty.
        String text = StringsKt.trim((CharSequence) input.getText().toString()).toString();

        // Blank input counts as a cancellation
        if (text.length() > 0) {
            inputCallback.invoke(text);
            // Both branches dismiss rather than cancel, so an OnCancelListener on the dialog does
            // not fire on confirm.
            dialog.dismiss();
        } else {
            inputCallback.invoke("_cancelled_");
            dialog.dismiss();
        }
    }
}
