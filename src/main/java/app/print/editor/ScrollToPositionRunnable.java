/*
 * Jumps the text panel's list to listPosition without animation; the position is read when the
 * runnable runs, not when it is created.
 */
package app.print.editor;

import kotlin.jvm.internal.Intrinsics;

public final class ScrollToPositionRunnable implements Runnable {
    public final TextEditPanel editor;

    public ScrollToPositionRunnable(TextEditPanel textEditPanel) {
        this.editor = textEditPanel;
    }

    @Override
    public final void run() {
        TextEditPanel textEditPanel = this.editor;
        Intrinsics.checkNotNullParameter(textEditPanel, "this$0");
        textEditPanel.recyclerView.scrollToPosition(textEditPanel.listPosition);
    }
}
