/*
 * Click handler that sends the user to Bluetooth settings through the top-screen activity.
 */
package app.topscreen.actions;

import android.view.View;

import com.elsadex.instaxwide.ui.topscreen.TopScreenActivity;

import app.base.activity.BaseActivity;
import kotlin.jvm.internal.Intrinsics;

public final class SecondActionClickListener implements View.OnClickListener {
    public final TopScreenActivity topScreen;

    public SecondActionClickListener(TopScreenActivity topScreen) {
        this.topScreen = topScreen;
    }

    @Override
    public final void onClick(View view) {
        BaseActivity topScreen = this.topScreen;
        TopScreenActivity.Companion companion = TopScreenActivity.Companion;
        // Fails with an exception at click time if the activity given to the constructor is null.
        Intrinsics.checkNotNullParameter(topScreen, "this$0");
        topScreen.openBluetoothSettings();
    }
}
