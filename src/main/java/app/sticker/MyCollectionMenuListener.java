/*
 * Ends the collection screen on tap by calling the activity's finishWithResult; the tapped view is
 * not used.
 */
package app.sticker;

import android.view.View;

import com.elsadex.instaxwide.ui.zenvavel.MyCollectionActivity;

public final class MyCollectionMenuListener implements View.OnClickListener {
    public final MyCollectionActivity activity;

    public MyCollectionMenuListener(MyCollectionActivity _activity) {
        activity = _activity;
    }

    @Override
    public final void onClick(View it) {
        activity.finishWithResult();
    }
}
