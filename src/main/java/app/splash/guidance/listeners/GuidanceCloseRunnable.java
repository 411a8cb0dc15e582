/*
 * Closes the guidance screen when run by finishing the held activity, then applying the enter and
 * leave animation resources to that exit transition.
 */
package app.splash.guidance.listeners;

import android.app.Activity;

import com.elsadex.weldevikLinkWide.R;
import com.elsadex.instaxwide.ui.splash.guidance.GuidanceActivity;

public final class GuidanceCloseRunnable implements Runnable {
    public final GuidanceActivity activity;


    public GuidanceCloseRunnable(GuidanceActivity this$0) {
        activity = this$0;
    }

    @Override
    public final void run() {
        Activity this$0 = activity;
        int i = GuidanceActivity.START_INDEX;

        this$0.finish();
        // This call comes after finish() so that these animations replace the default transition
        // for this close.
        this$0.overridePendingTransition(R.anim.animation_enter, R.anim.animation_leave);
    }
}
