/*
 * Click handler that asks the top-screen activity to open Bluetooth settings.
 */
package app.topscreen.actions;

import android.view.View;

import com.elsadex.instaxwide.ui.topscreen.TopScreenActivity;

import app.base.activity.BaseActivity;
import kotlin.jvm.internal.Intrinsics;

public final class ActionClickListener implements View.OnClickListener {
    public final TopScreenActivity topScreen;

    public ActionClickListener(TopScreenActivity topScreen) {
        this.topScreen = topScreen;
    }

    @Override
    public final void onClick(View view) {
        BaseActivity topScreen = this.topScreen;
        TopScreenActivity.Companion companion = TopScreenActivity.Companion;
        // Throws on click if the activity reference given at construction is null.
        Intrinsics.checkNotNullParameter(topScreen, "this$0");
        // The navigation itself lives in the activity; this listener holds a strong reference to
        // the activity for as long as the view keeps the listener.
        topScreen.openBluetoothSettings();
    }
}
