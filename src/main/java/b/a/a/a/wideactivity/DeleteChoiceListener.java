/*
 * Records a delete-or-continue choice in a shared ObjectRef: onStart stores "delete" and opens the
 * icon collection in DELETE mode, while onStop stores "continue".
 */
package b.a.a.a.wideactivity;

import b.a.a.a.action.PreviewAction;
import app.font.callback.ActionCallback;

import jp.co.elsadex.zenvavel.wideIntegration.WideZenvavelActivity;

import kotlin.jvm.internal.Ref.ObjectRef;

public final class DeleteChoiceListener implements ActionCallback {
    public final WideZenvavelActivity activity;
    /**
     * A mutable holder shared with the creator of this listener; every callback overwrites its
     * element, so the last call wins.
     */
    public final ObjectRef result;

    public DeleteChoiceListener(WideZenvavelActivity wideZenvavelActivity, ObjectRef objectRef) {
        this.activity = wideZenvavelActivity;
        this.result = objectRef;
    }

    @Override
    public void onStart() {
        this.result.element = "delete";
        this.activity.openIconCollection(PreviewAction.DELETE);
    }

    @Override
    public void onStop() {
        this.result.element = "continue";
    }
}
