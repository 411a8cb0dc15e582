/*
 * Handles a failed dynamic link lookup. It runs the completion callback first so that startup
 * carries on, then sends the error to every registered logger at level 5 with the tag
 * SplashActivity.
 */
package app.splash.listeners;

import android.content.Intent;

import com.elsadex.instaxwide.ui.splash.SplashActivity;
import com.google.android.gms.tasks.OnFailureListener;

import kotlin.jvm.functions.Function0;
import printer.protocol.log.AbstractLogger;
import printer.protocol.log.Logger;

public final class DynamicLinkFailureListener implements OnFailureListener {
    public final Function0 completion;


    public DynamicLinkFailureListener(Function0 function0) {
        completion = function0;
    }

    @Override
    public final void onFailure(Exception err) {
        Function0 $completion = completion;
        Intent intent = SplashActivity.pendingIntent;

        // Completion runs before logging, so a throwing logger cannot block startup.
        $completion.invoke();

        Logger default_logger = Logger.instance;
        Object[] objArr = {"getDynamicLink:onFailure", err};
        // With no loggers registered, nothing is logged, but completion has already run.
        for (AbstractLogger abstractLogger : Logger.loggers) {
            Object[] objArr2 = {objArr};
            abstractLogger.logFormatted(5, null, "SplashActivity", new Object[]{objArr2});
        }
    }
}
