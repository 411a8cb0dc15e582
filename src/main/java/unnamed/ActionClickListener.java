/*
 * Serves the header buttons of two stamp screens. Each public constructor gives its activity's
 * editor field to a supplier and its updateButtons to a runnable. The editor is read at click
 * time, so one created after the listener is still used. Action 0 goes back even with no editor.
 * Action 1 undoes and any other value redoes, and neither does anything while the editor is null.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import java.util.function.Supplier;

import app.stamp.engine.StampEditor;
import jp.co.elsadex.zenvavel.ZenvavelActivity;
import jp.co.elsadex.zenvavel.still.ZenvavelStillActivity;

/** The stamp screens' header buttons (also as ButtonClickListener): 0 back, 1 undo, 2 redo. */
public final class ActionClickListener implements View.OnClickListener {
    private final int action;
    private final Activity activity;
    private final Supplier<StampEditor> editor;
    private final Runnable update;

    public ActionClickListener(int action, ZenvavelActivity activity) {
        this(action, activity, () -> activity.stampEditor, activity::updateButtons);
    }

    public ActionClickListener(int action, ZenvavelStillActivity activity) {
        this(action, activity, () -> activity.editSession, activity::updateButtons);
    }

    private ActionClickListener(int action, Activity activity, Supplier<StampEditor> editor, Runnable update) {
        this.action = action;
        this.activity = activity;
        this.editor = editor;
        this.update = update;
    }

    @Override
    public void onClick(View view) {
        StampEditor stampEditor = editor.get();
        if (action == 0) {
            activity.onBackPressed();
        } else if (stampEditor != null) {
            if (action == 1) {
                stampEditor.undo();
            } else {
                stampEditor.redo();
            }
            // Refreshes the activity's buttons only after undo or redo has run.
            update.run();
        }
    }
}
