/*
 * Shows a dialog whose OK button requests a permission and whose Cancel button finishes the host
 * activity; both buttons are handled by PermissionDialogListener.
 */
package app.stamp.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import kotlin.jvm.internal.Intrinsics;

public final class PermissionDialogFragment extends DialogFragment {
    /**
     * These are static, so every instance shares one permission and one request code, and the
     * listener reads them when a button is clicked.
     */
    public static String permission = "";
    public static int requestCode;

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        AlertDialog create = new AlertDialog.Builder(getActivity()).setMessage(getArguments() != null ? getArguments().getString("") : null).setPositiveButton(android.R.string.ok, new PermissionDialogListener(0, this)).setNegativeButton(android.R.string.cancel, new PermissionDialogListener(1, this)).create();
        Intrinsics.checkNotNullExpressionValue(create, "AlertDialog.Builder(acti\u2026                .create()");
        return create;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
