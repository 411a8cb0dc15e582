/*
 * Returns from the terms-of-use screen to the precautions screen by starting a new precautions
 * activity and then finishing this one.
 */
package app.sticker;

import android.content.Intent;
import android.view.View;

import com.elsadex.instaxwide.ui.zenvavel.ZenvavelPrecautionsActivity;
import com.elsadex.instaxwide.ui.zenvavel.ZenvavelTermsOfUseActivity;

public final class TermsBackToPrecautionsListener implements View.OnClickListener {
    public final ZenvavelTermsOfUseActivity activity;

    public TermsBackToPrecautionsListener(ZenvavelTermsOfUseActivity _activity) {
        activity = _activity;
    }

    @Override
    public final void onClick(View v) {
        ZenvavelTermsOfUseActivity activity = this.activity;
        Intent intent = new Intent(activity, ZenvavelPrecautionsActivity.class);
        // setFlags replaces every flag on the intent with this single value.
        intent.setFlags(268435456);
        activity.startActivity(intent);
        activity.finish();
    }
}
