/*
 * Click handler for one text item in the editor. It passes the item's root view to the
 * controller's TextChangeListener.onTextViewClicked and does nothing while no listener is set.
 */
package app.textedit;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class TextViewClickListener implements View.OnClickListener {
    public final TextEditorController owner;
    public final View textRootView;

    public TextViewClickListener(TextEditorController textEditorController, View v) {
        this.owner = textEditorController;
        this.textRootView = v;
    }

    public final void onClick(View view) {
        TextEditorController owner = this.owner;
        View textRootView = this.textRootView;
        Intrinsics.checkNotNullParameter(owner, "this$0");
        Intrinsics.checkNotNullParameter(textRootView, "$textRootView");
        // The listener is read at click time, so one set after this handler was made is still
        // used.
        TextEditorController.TextChangeListener listener = owner.listener;
        if (null != listener) {
            listener.onTextViewClicked(textRootView);
        }
    }
}
