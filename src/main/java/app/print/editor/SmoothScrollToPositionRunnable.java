/*
 * Animates the text panel's list to listPosition, reading the position when it runs; it is the
 * animated counterpart of ScrollToPositionRunnable, which jumps instead.
 */
package app.print.editor;

import kotlin.jvm.internal.Intrinsics;

public final class SmoothScrollToPositionRunnable implements Runnable {
    public final TextEditPanel editor;

    public SmoothScrollToPositionRunnable(TextEditPanel textEditPanel) {
        this.editor = textEditPanel;
    }

    @Override
    public final void run() {
        TextEditPanel textEditPanel = this.editor;
        Intrinsics.checkNotNullParameter(textEditPanel, "this$0");
        textEditPanel.recyclerView.smoothScrollToPosition(textEditPanel.listPosition);
    }
}
