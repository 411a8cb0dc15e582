/*
 * Picks the next startup step once the splash delay ends. On first run it shows the custom
 * permission dialog with a GpsPermissionAction; otherwise it requests startup permissions
 * directly.
 */
package app.splash.listeners;

import android.content.Intent;

import com.elsadex.instaxwide.ui.splash.SplashActivity;

import app.dialog.AppPreferences;
import app.dialog.DialogHelper;

public final class SplashNavigateRunnable implements Runnable {
    public final SplashActivity activity;


    public SplashNavigateRunnable(SplashActivity splashActivity) {
        activity = splashActivity;
    }

    @Override
    public final void run() {
        SplashActivity this$0 = activity;
        Intent intent = SplashActivity.pendingIntent;
        // The delay can outlast the activity, so this check avoids showing a dialog or requesting
        // permissions on a finishing or destroyed activity.
        if (!this$0.isFinishing() && !this$0.isDestroyed()) {
            AppPreferences companion = AppPreferences.getInstance();
            if (AppPreferences.getInstance().isFirstRun()) {
                DialogHelper.INSTANCE.showCustomPermissionDialog(this$0, new GpsPermissionAction(this$0));
            } else {
                SplashActivity.requestStartupPermissions(this$0);
            }
        }
    }
}
