/*
 * Leaves the precautions screen. If the policy has never been agreed to, it first sets the
 * first-run flag and opens the terms-of-use screen; otherwise it only finishes.
 */
package app.sticker;

import android.content.Intent;
import android.view.View;

import com.elsadex.instaxwide.ui.zenvavel.ZenvavelPrecautionsActivity;
import com.elsadex.instaxwide.ui.zenvavel.ZenvavelTermsOfUseActivity;

import app.dialog.AppPreferences;

public final class PrecautionsContinueListener implements View.OnClickListener {
    public final ZenvavelPrecautionsActivity activity;

    public PrecautionsContinueListener(ZenvavelPrecautionsActivity _activity) {
        activity = _activity;
    }

    @Override
    public final void onClick(View v) {
        AppPreferences.Companion companion = AppPreferences.Companion;
        if (!AppPreferences.getInstance().isSketchAndEditPolicyAgreedOnce()) {
            AppPreferences.getInstance().setSketchAndEditFirstRun(true);
            Intent intent = new Intent(activity, ZenvavelTermsOfUseActivity.class);
            // setFlags replaces any flags already on the intent with this single value.
            intent.setFlags(268435456);
            activity.startActivity(intent);
        }
        // finish runs in both branches, so the precautions screen closes whether or not the terms
        // screen was started.
        activity.finish();
    }
}
