/*
 * Jumps the text panel's list to the font index of the given text properties without animation.
 * The properties object is fixed at construction, but its font index is read only when the
 * runnable runs.
 */
package app.print.editor;

import text.style.TextProperties;
import kotlin.jvm.internal.Intrinsics;

public final class ScrollToTextPropsRunnable implements Runnable {
    public final TextEditPanel editor;
    public final TextProperties textProps;

    public ScrollToTextPropsRunnable(TextEditPanel textEditPanel, TextProperties textProperties) {
        this.editor = textEditPanel;
        this.textProps = textProperties;
    }

    @Override
    public final void run() {
        TextEditPanel textEditPanel = this.editor;
        TextProperties textProperties = this.textProps;
        Intrinsics.checkNotNullParameter(textEditPanel, "this$0");
        Intrinsics.checkNotNullParameter(textProperties, "$textProps");
        textEditPanel.recyclerView.scrollToPosition(textProperties.getFontIndex());
    }
}
