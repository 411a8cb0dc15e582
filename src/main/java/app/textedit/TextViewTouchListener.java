/*
 * Touch handler that reports every touch event on a text item, whatever its action, to the
 * controller's TextChangeListener.onTextViewTouched with the item's root view.
 */
package app.textedit;

import android.view.MotionEvent;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class TextViewTouchListener implements View.OnTouchListener {
    public final TextEditorController owner;
    public final View textRootView;

    public TextViewTouchListener(TextEditorController owner, View textRootView) {
        this.owner = owner;
        this.textRootView = textRootView;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        TextEditorController owner = this.owner;
        View textRootView = this.textRootView;
        Intrinsics.checkNotNullParameter(owner, "this$0");
        Intrinsics.checkNotNullParameter(textRootView, "$textRootView");
        TextEditorController.TextChangeListener listener = owner.listener;
        if (listener != null) {
            listener.onTextViewTouched(textRootView);
        }

        // True consumes each event, so this view's own onTouchEvent, and any click listener on it,
        // does not run.
        return true;
    }
}
