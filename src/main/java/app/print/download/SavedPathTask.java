/*
 * Runnable that hands a file path fixed at construction to a one-argument function when run, so
 * the call can be queued and made later.
 */
package app.print.download;

import kotlin.jvm.functions.Function1;

@SuppressWarnings("NullableProblems")
public final class SavedPathTask implements Runnable {

    public final Function1 callback;
    public final String savedFilePath;

    public SavedPathTask(Function1 callback, String savedFilePath) {
        this.callback = callback;
        this.savedFilePath = savedFilePath;
    }

    @Override
    public final void run() {
        callback.invoke(savedFilePath);
    }
}
