/*
 * Scrolls the color list of a TextOptionsController to a position fixed when the runnable is
 * built, unlike the variants that read a controller field at run time.
 */
package app.print.editor;

import kotlin.jvm.internal.Intrinsics;

public final class ScrollToIndexRunnable implements Runnable {
    public final TextOptionsController owner;
    public final int position;

    public ScrollToIndexRunnable(TextOptionsController owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public final void run() {
        TextOptionsController thisRef = this.owner;
        int position = this.position;
        Intrinsics.checkNotNullParameter(thisRef, "this$0");
        thisRef.colorRecycleView.scrollToPosition(position);
    }
}
