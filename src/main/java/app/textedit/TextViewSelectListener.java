package app.textedit;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

/**
 * Reports the same onTextViewClicked callback as the plain click listener, with the captured root
 * view; a null listener makes this a no-op.
 */
public final class TextViewSelectListener implements View.OnClickListener {
    public final TextEditorController owner;
    public final View textRootView;

    public TextViewSelectListener(TextEditorController textEditorController, View v) {
        this.owner = textEditorController;
        this.textRootView = v;
    }

    public final void onClick(View view) {
        TextEditorController owner = this.owner;
        View textRootView = this.textRootView;
        Intrinsics.checkNotNullParameter(owner, "this$0");
        Intrinsics.checkNotNullParameter(textRootView, "$textRootView");
        TextEditorController.TextChangeListener listener = owner.listener;
        if (null != listener) {
            listener.onTextViewClicked(textRootView);
        }
    }
}
