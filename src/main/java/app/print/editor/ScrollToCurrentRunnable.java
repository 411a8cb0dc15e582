/*
 * Scrolls the owning TextOptionsController's color list to the index held in its scrollOffset
 * field, read when the runnable runs rather than when it is created.
 */
package app.print.editor;

import kotlin.jvm.internal.Intrinsics;

public final class ScrollToCurrentRunnable implements Runnable {
    public final TextOptionsController owner;

    public ScrollToCurrentRunnable(TextOptionsController owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        TextOptionsController thisRef = this.owner;
        Intrinsics.checkNotNullParameter(thisRef, "this$0");
        thisRef.colorRecycleView.scrollToPosition(thisRef.scrollOffset);
    }
}
