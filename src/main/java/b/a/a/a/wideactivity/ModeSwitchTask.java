package b.a.a.a.wideactivity;

import jp.co.elsadex.zenvavel.wideIntegration.WideZenvavelActivity;

/**
 * Runnable that sets the activity's capture mode to 2 whenever it runs.
 */
public final class ModeSwitchTask implements Runnable {
    public final WideZenvavelActivity activity;

    @Override
    public final void run() {
        WideZenvavelActivity wideZenvavelActivity = this.activity;
        wideZenvavelActivity.setCaptureMode(2);
    }

    public ModeSwitchTask(WideZenvavelActivity wideZenvavelActivity) {
        this.activity = wideZenvavelActivity;
    }
}
