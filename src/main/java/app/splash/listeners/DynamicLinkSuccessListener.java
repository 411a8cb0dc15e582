/*
 * Handles a dynamic link lookup result. When link data exists, it records the link as text in the
 * application's pending deep link field and in the splash activity's pending redirect field, and
 * sets the opened-by-dynamic-link preference. It then runs the completion callback. With null data
 * it only runs completion.
 */
package app.splash.listeners;

import android.content.Intent;
import android.net.Uri;

import com.elsadex.instaxwide.WeldevikWideApplication;
import com.elsadex.instaxwide.ui.splash.SplashActivity;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;

import app.dialog.AppPreferences;
import kotlin.jvm.functions.Function0;

public final class DynamicLinkSuccessListener implements OnSuccessListener {
    public final Function0 completion;


    public DynamicLinkSuccessListener(Function0 function0) {
        completion = function0;
    }

    @Override
    public final void onSuccess(Object result) {
        Function0 $completion = completion;
        PendingDynamicLinkData data = (PendingDynamicLinkData) result;
        Intent intent = SplashActivity.pendingIntent;

        // A null result means there is no pending link; completion still runs in both branches so
        // startup proceeds either way.
        if (data != null) {
            Uri str = null;
            Uri linkUri = data.getLink();
            // String.valueOf turns a null link into the text "null" instead of throwing.
            WeldevikWideApplication.pendingDeepLinkUrl = String.valueOf(linkUri);
            AppPreferences companion = AppPreferences.getInstance();
            AppPreferences.getInstance().setAppOpenedUsingDynamicLink(true);
            str = data.getLink();
            SplashActivity.pendingRedirectUrl = String.valueOf(str);
            $completion.invoke();
        } else {
            $completion.invoke();
        }
    }
}
