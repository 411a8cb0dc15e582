/*
 * Click handler for the password-change OK button that reads the typed password and, if it has at
 * least four characters, stores it in AppPreferences, passes it to the callback and closes the
 * dialog.
 */
package app.dialog;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.elsadex.weldevikLinkWide.R;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class PasswordSubmitClickListener implements View.OnClickListener {
    public final Dialog dialog;
    public final Function1 positiveCallback;

    public PasswordSubmitClickListener(Dialog dialog, Function1 positiveCallback) {
        this.dialog = dialog;
        this.positiveCallback = positiveCallback;
    }

    @Override
    public final void onClick(View view) {
        Dialog dialog = this.dialog;
        Function1 dialogCallback = this.positiveCallback;
        Intrinsics.checkNotNullParameter(dialog, "$dialog");
        Intrinsics.checkNotNullParameter(dialogCallback, "$positiveCallback");
        String newPassword = ((EditText) dialog.findViewById(R.id.inputTxtDialogPassword)).getText().toString();
        // Shorter input is ignored without feedback and the dialog stays open; for example "123"
        // does nothing while "1234" is accepted.
        if (newPassword.length() >= 4) {
            AppPreferences appPreferences = AppPreferences.getInstance();
            appPreferences.setPasswordForChina(newPassword);
            // Storing comes first and dismissal last, so the callback runs after the value is
            // saved and while this dialog is still shown.
            dialogCallback.invoke(newPassword);
            dialog.dismiss();
        }
    }
}
