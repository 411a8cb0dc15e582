/*
 * Scrolls the TextOptionsController's color list to its scrollOffset, the same call
 * ScrollToCurrentRunnable makes, with the field read at run time.
 */
package app.print.editor;

import kotlin.jvm.internal.Intrinsics;

public final class ScrollToSelectedRunnable implements Runnable {
    public final TextOptionsController owner;

    public ScrollToSelectedRunnable(TextOptionsController owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        TextOptionsController thisRef = this.owner;
        Intrinsics.checkNotNullParameter(thisRef, "this$0");
        thisRef.colorRecycleView.scrollToPosition(thisRef.scrollOffset);
    }
}
