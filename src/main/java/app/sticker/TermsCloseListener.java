/*
 * Closes the terms-of-use screen on tap by finishing the activity, without starting another
 * screen.
 */
package app.sticker;

import android.view.View;

import com.elsadex.instaxwide.ui.zenvavel.ZenvavelTermsOfUseActivity;

public final class TermsCloseListener implements View.OnClickListener {
    public final ZenvavelTermsOfUseActivity activity;

    public TermsCloseListener(ZenvavelTermsOfUseActivity _activity) {
        activity = _activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
