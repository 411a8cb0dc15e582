/*
 * Intended for a background thread, since it blocks. It waits for the GIF to stop running or for a
 * timeout, then posts SplashDelayRunnable to the UI thread, which starts the delayed navigation.
 */
package app.splash.listeners;

import android.content.Intent;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.elsadex.instaxwide.ui.splash.SplashActivity;

public final class SplashWaitRunnable implements Runnable {
    public final GifDrawable task;

    public final SplashActivity activity;


    public SplashWaitRunnable(GifDrawable taskVal, SplashActivity activity2) {
        task = taskVal;
        activity = activity2;
    }

    @Override
    public final void run() {
        try {
            GifDrawable $task = task;
            SplashActivity this$0 = activity;

            // Initial 200 ms pause before polling begins.
            Thread.sleep(200);
            long elapsed = 0;
            // Polls every 50 ms until the task's flag clears or 5 seconds have passed.
            while (true) {
                Thread.sleep(50);
                elapsed += 50;
                // The timeout is checked before the GIF state, so the loop ends when elapsed
                // reaches 5050. The worst-case total is 200 + 101 × 50 = 5250 ms.
                if (elapsed > 5000) {
                    break;
                }
                if (!$task.isRunning()) {
                    break;
                }
            }

            Intent intent = SplashActivity.pendingIntent;
            this$0.runOnUiThread(new SplashDelayRunnable(this$0));
        } catch (InterruptedException e) {
            throw rethrowUnchecked(e);
        }
    }

    /**
     * Because the cast to T is erased, a checked exception can escape a method that declares none;
     * the return type only lets callers write throw.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
