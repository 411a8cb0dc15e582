package unnamed;

import android.view.View;

import jp.co.elsadex.zenvavel.ZenvavelActivity;

/** The stamp screen's header buttons: 0 back, 1 undo, 2 redo. */
public final class ActionClickListener implements View.OnClickListener {
    public final int action;
    public final ZenvavelActivity activity;

    public ActionClickListener(int action, ZenvavelActivity activity) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (action == 0) {
            activity.onBackPressed();
        } else if (activity.stampEditor != null) {
            if (action == 1) {
                activity.stampEditor.undo();
            } else {
                activity.stampEditor.redo();
            }
            activity.updateControls();
        }
    }
}
