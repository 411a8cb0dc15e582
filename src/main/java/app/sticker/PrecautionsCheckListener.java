/*
 * Keeps the agree button in step with the agreement checkbox. Each change in checked state looks
 * up the button through the activity's cached view lookup, then passes the new state and the
 * button to setAgreeState.
 */
package app.sticker;

import android.widget.Button;
import android.widget.CompoundButton;

import com.elsadex.weldevikLinkWide.R;
import com.elsadex.instaxwide.ui.zenvavel.ZenvavelPrecautionsActivity;

public final class PrecautionsCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final ZenvavelPrecautionsActivity activity;

    public PrecautionsCheckListener(ZenvavelPrecautionsActivity _activity) {
        activity = _activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        ZenvavelPrecautionsActivity this_ = activity;
        Button agreeButton = (Button) this_.findViewCached(R.id.button_agree);
        this_.setAgreeState(isChecked, agreeButton);
    }
}
