package app.settings.dialogs;

public final class SleepTimeCallbackRunnable implements Runnable {
    public final l.l.b.l_2 callback;
    public final l.l.c.p_2 autoSleepTime;

    public SleepTimeCallbackRunnable(l.l.b.l_2 callback, l.l.c.p_2 autoSleepTime) {
        this.callback = callback;
        this.autoSleepTime = autoSleepTime;
    }

    /**
     * m is read when the task runs, not when it is built, so later changes to autoSleepTime are
     * seen.
     */
    @Override
    public final void run() {
        l.l.b.l_2 callback = this.callback;
        l.l.c.p_2 autoSleepTime = this.autoSleepTime;
        callback.e(autoSleepTime.m);
    }
}
