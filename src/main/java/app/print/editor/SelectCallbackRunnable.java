/*
 * Defers a selection callback: the index captured at construction is passed to the Function1 when
 * run() is called, so the call can be queued and made later.
 */
package app.print.editor;

import kotlin.jvm.functions.Function1;

public final class SelectCallbackRunnable implements Runnable {
    public final Function1 selectCallback;
    public final int index;

    public SelectCallbackRunnable(Function1 selectCallback, int index) {
        this.selectCallback = selectCallback;
        this.index = index;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Function1 selectCallback = this.selectCallback;
        int index = this.index;
        // The int index is boxed to an Integer for the generic invoke call.
        selectCallback.invoke(index);
    }
}
