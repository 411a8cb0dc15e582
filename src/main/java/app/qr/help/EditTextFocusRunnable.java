/*
 * Runnable that, when run, posts a ShowKeyboardRunnable for the same EditText and
 * BaseHelpDialogActivity onto the EditText's message queue. This second post delays that work by
 * one more pass of the view's queue after this runnable has run.
 */
package app.qr.help;

import android.widget.EditText;

import kotlin.jvm.internal.Intrinsics;

public final class EditTextFocusRunnable implements Runnable {
    public final EditText editText;
    public final BaseHelpDialogActivity owner;

    public EditTextFocusRunnable(EditText editText, BaseHelpDialogActivity baseHelpDialogActivity) {
        this.editText = editText;
        this.owner = baseHelpDialogActivity;
    }

    @Override
    public final void run() {
        EditText editText = this.editText;
        BaseHelpDialogActivity baseHelpDialogActivity = this.owner;
        Intrinsics.checkNotNullParameter(editText, "$editText");
        Intrinsics.checkNotNullParameter(baseHelpDialogActivity, "this$0");
        editText.post(new ShowKeyboardRunnable(editText, baseHelpDialogActivity));
    }
}
