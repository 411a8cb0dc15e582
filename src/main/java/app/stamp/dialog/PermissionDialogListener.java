/*
 * Handles the two buttons of a permission dialog, sending each action to the dialog's parent
 * fragment when there is one and otherwise to its activity. Requests use the permission and
 * request code from PermissionDialogFragment's static fields. The permission result therefore
 * arrives at whichever of the two made the request.
 */
package app.stamp.dialog;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.fragment.app.Fragment;

import kotlin.jvm.internal.Intrinsics;

public final class PermissionDialogListener implements DialogInterface.OnClickListener {
    /**
     * onClick always casts this to PermissionDialogFragment, so any other object throws
     * ClassCastException on click.
     */
    public final Object fragment;

    public PermissionDialogListener(int i, Object obj) {
        this.action = i;
        this.fragment = obj;
    }

    // 0 requests the permission, 1 closes the screen.
    public final int action;

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        int selectedAction = this.action;
        if (selectedAction == 0) {
            // The parent fragment takes precedence; if neither a parent fragment nor an activity
            // is available, no request is made.
            if (((PermissionDialogFragment) this.fragment).getParentFragment() != null) {
                Fragment parentFragment = ((PermissionDialogFragment) this.fragment).getParentFragment();
                Intrinsics.checkNotNull(parentFragment);
                parentFragment.requestPermissions(new String[]{PermissionDialogFragment.permission}, PermissionDialogFragment.requestCode);
            } else if (((PermissionDialogFragment) this.fragment).getActivity() != null) {
                Activity activity = ((PermissionDialogFragment) this.fragment).getActivity();
                Intrinsics.checkNotNull(activity);
                activity.requestPermissions(new String[]{PermissionDialogFragment.permission}, PermissionDialogFragment.requestCode);
            }
        } else if (selectedAction == 1) {
            if (((PermissionDialogFragment) this.fragment).getParentFragment() != null) {
                Fragment parentFragment2 = ((PermissionDialogFragment) this.fragment).getParentFragment();
                Intrinsics.checkNotNull(parentFragment2);
                Intrinsics.checkNotNullExpressionValue(parentFragment2, "parentFragment!!");
                // A parent fragment that is not attached to an activity yields null here, and then
                // nothing is finished.
                Activity activity2 = parentFragment2.getActivity();
                if (activity2 != null) {
                    activity2.finish();
                }
            } else if (((PermissionDialogFragment) this.fragment).getActivity() != null) {
                Activity activity3 = ((PermissionDialogFragment) this.fragment).getActivity();
                Intrinsics.checkNotNull(activity3);
                activity3.finish();
            }
        } else {
            // Any action other than 0 or 1 throws NullPointerException, which is what throw null
            // does.
            throw null;
        }
    }
}
