/*
 * Saves the region chosen in the radio group, then opens the terms screen and finishes the region
 * screen.
 */
package app.splash.listeners;

import android.content.Intent;
import android.view.View;
import android.widget.RadioGroup;

import com.elsadex.weldevikLinkWide.R;
import com.elsadex.instaxwide.ui.splash.RegionSelectionActivity;
import com.elsadex.instaxwide.ui.splash.TermsAndConditionActivity;

import app.dialog.AppPreferences;

public final class RegionConfirmClickListener implements View.OnClickListener {
    public final RegionSelectionActivity activity;


    public RegionConfirmClickListener(RegionSelectionActivity activity2) {
        activity = activity2;
    }

    @Override
    public final void onClick(View view) {
        RegionSelectionActivity this$0 = activity;
        int i = RegionSelectionActivity.noAnimation;

        // getCheckedRadioButtonId returns -1 when nothing is checked.
        int selectedId = ((RadioGroup) this$0.getCachedView(R.id.optionsRadioGroup)).getCheckedRadioButtonId();
        AppPreferences companion = AppPreferences.getInstance();
        // Only the china button yields true; any other id, including -1 when nothing is selected,
        // stores false.
        AppPreferences.getInstance().setChineseVersion(selectedId == R.id.chinaRadioButton);

        RegionSelectionActivity context = this$0;
        this$0.startActivity(new Intent(context, TermsAndConditionActivity.class));
        this$0.finish();
    }
}
