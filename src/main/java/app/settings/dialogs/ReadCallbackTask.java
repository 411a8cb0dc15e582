/*
 * Holds the activity and a callback, and when run calls the activity's getCurrentSleepSetting with
 * that callback, so the read can be posted to a handler or thread.
 */
package app.settings.dialogs;

import com.elsadex.instaxwide.ui.settings.SettingsActivity;

public final class ReadCallbackTask implements Runnable {
    public final SettingsActivity activity;
    public final kotlin.jvm.functions.Function1 callback;

    public ReadCallbackTask(SettingsActivity settingsActivity, kotlin.jvm.functions.Function1 callback) {
        this.activity = settingsActivity;
        this.callback = callback;
    }

    @Override
    public final void run() {
        SettingsActivity settingsActivity = this.activity;
        kotlin.jvm.functions.Function1 callback = this.callback;
        int requestNone = SettingsActivity.REQUEST_NONE;
        settingsActivity.getCurrentSleepSetting(callback);
    }
}
