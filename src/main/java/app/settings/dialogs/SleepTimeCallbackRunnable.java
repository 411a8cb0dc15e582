/*
 * When run, passes the current value in the shared IntRef to the callback.
 */
package app.settings.dialogs;

public final class SleepTimeCallbackRunnable implements Runnable {
    public final kotlin.jvm.functions.Function1 callback;
    public final kotlin.jvm.internal.Ref.IntRef autoSleepTime;

    public SleepTimeCallbackRunnable(kotlin.jvm.functions.Function1 callback, kotlin.jvm.internal.Ref.IntRef autoSleepTime) {
        this.callback = callback;
        this.autoSleepTime = autoSleepTime;
    }

    @Override
    public final void run() {
        kotlin.jvm.functions.Function1 callback = this.callback;
        kotlin.jvm.internal.Ref.IntRef autoSleepTime = this.autoSleepTime;
        // element is read at run time, so any change made to the holder after construction is what
        // the callback gets, boxed as an Integer.
        callback.invoke(autoSleepTime.element);
    }
}
