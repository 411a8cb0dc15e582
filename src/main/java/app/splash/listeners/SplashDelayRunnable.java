/*
 * Schedules SplashNavigateRunnable to run 500 ms later on a Handler bound to the current thread's
 * looper, so it must run on a looper thread such as the UI thread.
 */
package app.splash.listeners;

import android.content.Intent;
import android.os.Handler;

import com.elsadex.instaxwide.ui.splash.SplashActivity;

public final class SplashDelayRunnable implements Runnable {
    public final SplashActivity activity;


    public SplashDelayRunnable(SplashActivity splashActivity) {
        activity = splashActivity;
    }

    @Override
    public final void run() {
        SplashActivity this$0 = activity;
        Intent intent = SplashActivity.pendingIntent;
        new Handler().postDelayed(new SplashNavigateRunnable(this$0), 500);
    }
}
