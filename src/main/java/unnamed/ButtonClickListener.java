package unnamed;

import android.view.View;

import jp.co.elsadex.zenvavel.still.ZenvavelStillActivity;

/** The still stamp screen's header buttons: 0 back, 1 undo, 2 redo. */
public final class ButtonClickListener implements View.OnClickListener {
    public final int action;
    public final ZenvavelStillActivity activity;

    public ButtonClickListener(int action, ZenvavelStillActivity activity) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (action == 0) {
            activity.onBackPressed();
        } else if (activity.editSession != null) {
            if (action == 1) {
                activity.editSession.undo();
            } else {
                activity.editSession.redo();
            }
            activity.updateButtons();
        }
    }
}
