/*
 * ActionCallback that makes the activity's window touchable again on start and on stop; only
 * onStart also opens the icon collection in DELETE mode.
 */
package b.a.a.a.wideactivity;

import b.a.a.a.action.PreviewAction;
import app.font.callback.ActionCallback;

import jp.co.elsadex.zenvavel.wideIntegration.WideZenvavelActivity;

public final class CropPanelListener implements ActionCallback {
    public final WideZenvavelActivity activity;

    public CropPanelListener(WideZenvavelActivity wideZenvavelActivity) {
        this.activity = wideZenvavelActivity;
    }

    @Override
    public void onStart() {
        // Flag 16 is WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, so clearing it lets the window
        // receive touches again.
        this.activity.getWindow().clearFlags(16);
        this.activity.openIconCollection(PreviewAction.DELETE);
    }

    @Override
    public void onStop() {
        this.activity.getWindow().clearFlags(16);
    }
}
