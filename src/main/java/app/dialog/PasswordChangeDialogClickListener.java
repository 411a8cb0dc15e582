/*
 * Click handler that opens a second, non-cancelable dialog for changing the password on top of the
 * dialog it was created with. The new dialog shows the current password inside its message,
 * watches its input field through PasswordLengthWatcher, submits through
 * PasswordSubmitClickListener and closes on Cancel through CloseDialogClickListener. The original
 * dialog is wrapped in PasswordTextUpdater, which is handed to the submit listener as the callback
 * that receives the new password.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elsadex.weldevikLinkWide.R;

import kotlin.jvm.internal.Intrinsics;

public final class PasswordChangeDialogClickListener implements View.OnClickListener {
    public final Context context;
    public final String password;
    public final Dialog dialog;

    public PasswordChangeDialogClickListener(Context context, String password, Dialog dialog) {
        this.context = context;
        this.password = password;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        Context context = this.context;
        String password = this.password;
        Dialog this_apply = this.dialog;
        Intrinsics.checkNotNullParameter(context, "$context");
        Intrinsics.checkNotNullParameter(password, "$password");
        Intrinsics.checkNotNullParameter(this_apply, "$dialog");
        PasswordTextUpdater dialogHolder = new PasswordTextUpdater(this_apply);
        Dialog dialog = new Dialog(context, R.style.AppTheme_DialogBase);
        // The back key and outside taps cannot close it; only its buttons can.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_password_change);
        String string = context.getString(R.string.settings_pwd_current_pwd_content);
        Intrinsics.checkNotNullExpressionValue(string, "context.getString(R.stri\u2026_pwd_current_pwd_content)");
        // Each double-quote character in the resource text is replaced by the password in quotes;
        // with text `Password: "` and password 1234 the result is `Password: "1234"`.
        String replace$default = kotlin.text.StringsKt.replace(string, "\"", "\"" + password + "\"", false);
        ((TextView) dialog.findViewById(R.id.textDialogContent)).setText(replace$default);
        Button button = (Button) dialog.findViewById(R.id.btnOk);
        ((EditText) dialog.findViewById(R.id.inputTxtDialogPassword)).addTextChangedListener(new PasswordLengthWatcher(button));
        ((Button) dialog.findViewById(R.id.btnOk)).setOnClickListener(new PasswordSubmitClickListener(dialog, dialogHolder));
        ((Button) dialog.findViewById(R.id.btnCancel)).setOnClickListener(new CloseDialogClickListener(dialog));
        dialog.show();
    }
}
