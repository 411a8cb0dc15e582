package app.stamp.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

/**
 * Tells that a permission was denied for good (argument "message"); OK closes the screen, which
 * cannot work without it.
 */
public final class PermissionDeniedDialog extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        String message = getArguments() != null ? getArguments().getString("message") : null;
        return new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    Activity activity = getActivity();
                    if (activity != null) activity.finish();
                })
                .create();
    }
}
