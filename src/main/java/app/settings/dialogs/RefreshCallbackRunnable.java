/*
 * Holds the activity and a callback, and when run calls the activity's readPowerOnLightSetting
 * with that callback, so the read can be posted to a handler or thread.
 */
package app.settings.dialogs;

import com.elsadex.instaxwide.ui.settings.SettingsActivity;

public final class RefreshCallbackRunnable implements Runnable {
    public final SettingsActivity activity;
    public final kotlin.jvm.functions.Function1 callback;

    public RefreshCallbackRunnable(SettingsActivity settingsActivity, kotlin.jvm.functions.Function1 callback) {
        this.activity = settingsActivity;
        this.callback = callback;
    }

    @Override
    public final void run() {
        SettingsActivity settingsActivity = this.activity;
        kotlin.jvm.functions.Function1 callback = this.callback;
        int requestNone = SettingsActivity.REQUEST_NONE;
        settingsActivity.readPowerOnLightSetting(callback);
    }
}
