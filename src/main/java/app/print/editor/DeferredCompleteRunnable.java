/*
 * Resumes a multi-copy print: ProcessStatusRunnable posts it with a 2000 ms delay after a copy
 * succeeds, and it reconnects the printer through a forwarder that carries the same completion
 * callback.
 */
package app.print.editor;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class DeferredCompleteRunnable implements Runnable {
    public final PrintDialogController owner;
    public final Function2 complete;

    public DeferredCompleteRunnable(PrintDialogController owner, Function2 complete) {
        this.owner = owner;
        this.complete = complete;
    }

    @Override
    public final void run() {
        PrintDialogController thisRef = this.owner;
        Function2 complete = this.complete;
        Intrinsics.checkNotNullParameter(thisRef, "this$0");
        Intrinsics.checkNotNullParameter(complete, "$complete");
        thisRef.connectPrinter(new PrintStatusForwarder(complete));
    }
}
