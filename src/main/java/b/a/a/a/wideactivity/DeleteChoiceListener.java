package b.a.a.a.wideactivity;

import b.a.a.a.action.PreviewAction;
import app.font.callback.ActionCallback;

import jp.co.elsadex.zenvavel.wideIntegration.WideZenvavelActivity;

import l.l.c.r;

/**
 * Writes the user's choice into result.m: "delete" on start, which also triggers deletion, and
 * "continue" on stop.
 */
public final class DeleteChoiceListener implements ActionCallback {
    public final WideZenvavelActivity activity;
    public final r result;

    public DeleteChoiceListener(WideZenvavelActivity wideZenvavelActivity, r objectRef) {
        this.activity = wideZenvavelActivity;
        this.result = objectRef;
    }

    @Override
    public void onStart() {
        this.result.m = "delete";
        this.activity.handlePreviewAction(PreviewAction.DELETE);
    }

    @Override
    public void onStop() {
        this.result.m = "continue";
    }
}
