/*
 * Sets the fragment's subscribeOnResume flag to true when it runs. DelayedCardShowTask posts it
 * 600 ms after reloading the card image.
 */
package app.preview;

import app.base.activity.PrintFragment;
import kotlin.jvm.internal.Intrinsics;

public final class SetFlagTask implements Runnable {
    public final SimplePrintFragment owner;

    public SetFlagTask(SimplePrintFragment simplePrintFragment) {
        this.owner = simplePrintFragment;
    }

    @Override // java.lang.Runnable
    public final void run() {
        PrintFragment printFragment = this.owner;
        Intrinsics.checkNotNullParameter(printFragment, "this$0");
        printFragment.subscribeOnResume = true;
    }
}
