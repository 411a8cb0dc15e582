/*
 * Scrolls the owning TextOptionsController's color list to the index stored in its lastSetting
 * field, read at the moment the runnable runs.
 */
package app.print.editor;

import kotlin.jvm.internal.Intrinsics;

public final class ScrollToLastRunnable implements Runnable {
    public final TextOptionsController owner;

    public ScrollToLastRunnable(TextOptionsController owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        TextOptionsController thisRef = this.owner;
        Intrinsics.checkNotNullParameter(thisRef, "this$0");
        thisRef.colorRecycleView.scrollToPosition(thisRef.lastSetting);
    }
}
