package b.a.a.a.wideactivity;

import jp.co.elsadex.zenvavel.wideIntegration.WideZenvavelActivity;

/**
 * Runnable that switches the activity to gallery capture mode (the stamp editor) whenever it runs.
 */
public final class ModeSwitchTask implements Runnable {
    public final WideZenvavelActivity activity;

    @Override
    public final void run() {
        WideZenvavelActivity wideZenvavelActivity = this.activity;
        wideZenvavelActivity.updateCaptureMode(WideZenvavelActivity.CAPTURE_MODE_GALLERY);
    }

    public ModeSwitchTask(WideZenvavelActivity wideZenvavelActivity) {
        this.activity = wideZenvavelActivity;
    }
}
