/*
 * Opens the collection screen from the selection screen and passes PreviewAction.DEFAULT under the
 * deleteNavigation extra. The activity's allowClick check must pass first; when it returns false,
 * the tap is dropped.
 */
package app.sticker;

import android.content.Intent;
import android.view.View;

import com.elsadex.instaxwide.ui.zenvavel.ZenvavelSelectionActivity;
import com.elsadex.instaxwide.ui.zenvavel.MyCollectionActivity;

import b.a.a.a.action.PreviewAction;

public final class SelectionMyCollectionListener implements View.OnClickListener {
    public final ZenvavelSelectionActivity activity;

    public SelectionMyCollectionListener(ZenvavelSelectionActivity _activity) {
        activity = _activity;
    }

    @Override
    public final void onClick(View view) {
        if (activity.allowClick()) {
            PreviewAction deleteNavigation = PreviewAction.DEFAULT;
            Intent intent = new Intent(activity, MyCollectionActivity.class);
            intent.putExtra("deleteNavigation", deleteNavigation);
            activity.startActivity(intent);
        }
    }
}
