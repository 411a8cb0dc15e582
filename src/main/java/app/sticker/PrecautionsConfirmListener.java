/*
 * Confirms the precautions screen. Only when the agree checkbox is checked does it record the
 * agreement in the app preferences, start the selection screen and finish the current one.
 */
package app.sticker;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;

import com.elsadex.weldevikLinkWide.R;
import com.elsadex.instaxwide.ui.zenvavel.ZenvavelPrecautionsActivity;
import com.elsadex.instaxwide.ui.zenvavel.ZenvavelSelectionActivity;

import app.dialog.AppPreferences;

public final class PrecautionsConfirmListener implements View.OnClickListener {
    public final ZenvavelPrecautionsActivity activity;

    public PrecautionsConfirmListener(ZenvavelPrecautionsActivity _activity) {
        activity = _activity;
    }

    @Override
    public final void onClick(View v) {
        ZenvavelPrecautionsActivity this_ = activity;
        CheckBox checkbox = (CheckBox) this_.findViewCached(R.id.checkbox_agree);
        // An unchecked box makes the tap a no-op: nothing is stored and the screen stays open.
        if (checkbox.isChecked()) {
            AppPreferences.Companion companion = AppPreferences.Companion;
            // Both flags are stored before the next screen starts, so later reads of
            // isSketchAndEditPolicyAgreedOnce see the agreement. apply updates the in-memory
            // preferences at once and writes them to disk in the background.
            AppPreferences.getInstance().setSketchAndEditFirstRun(false);
            SharedPreferences preferences = AppPreferences.getInstance().preferences;
            preferences.edit().putBoolean("isSketchAndEditPolicyAgreedOnce", true).apply();
            this_.startActivity(new Intent(this_, ZenvavelSelectionActivity.class));
            this_.finish();
        }
    }
}
