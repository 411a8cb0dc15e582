/*
 * Moves to the UI thread by passing a SplashDelayRunnable to runOnUiThread, which runs it at once
 * if already there, so the Handler it creates gets the main looper.
 */
package app.splash.listeners;

import android.content.Intent;

import com.elsadex.instaxwide.ui.splash.SplashActivity;

public final class SplashUiPostRunnable implements Runnable {
    public final SplashActivity activity;


    public SplashUiPostRunnable(SplashActivity splashActivity) {
        activity = splashActivity;
    }

    @Override
    public final void run() {
        SplashActivity this$0 = activity;
        Intent intent = SplashActivity.pendingIntent;
        this$0.runOnUiThread(new SplashDelayRunnable(this$0));
    }
}
