/*
 * Finishes the held guidance activity when run, without overriding the transition, so the
 * platform's default closing animation applies.
 */
package app.splash.guidance.listeners;

import android.app.Activity;

import com.elsadex.instaxwide.ui.splash.guidance.GuidanceActivity;

public final class GuidanceFinishRunnable implements Runnable {
    public final GuidanceActivity activity;


    public GuidanceFinishRunnable(GuidanceActivity this$0) {
        activity = this$0;
    }

    @Override
    public final void run() {
        Activity this$0 = activity;
        int i = GuidanceActivity.START_INDEX;

        this$0.finish();
    }
}
