/*
 * Runnable that asks the top-screen activity to run postDeferredCheck, so that call can be queued
 * with anything that accepts a Runnable and run later.
 */
package app.topscreen.actions;

import com.elsadex.instaxwide.ui.topscreen.TopScreenActivity;

import app.base.activity.BaseActivity;
import kotlin.jvm.internal.Intrinsics;

public final class ScreenUpdateRunnable implements Runnable {
    public final TopScreenActivity topScreen;

    public ScreenUpdateRunnable(TopScreenActivity topScreen) {
        this.topScreen = topScreen;
    }

    @Override
    public final void run() {
        BaseActivity topScreen = this.topScreen;
        TopScreenActivity.Companion companion = TopScreenActivity.Companion;
        // Throws when run if the captured activity is null.
        Intrinsics.checkNotNullParameter(topScreen, "this$0");
        topScreen.postDeferredCheck();
    }
}
