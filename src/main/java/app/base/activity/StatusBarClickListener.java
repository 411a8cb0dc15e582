/*
 * Click handler for the device status bar; any click, whatever view it lands on, goes to
 * owner.openBluetoothSettings.
 */
package app.base.activity;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class StatusBarClickListener implements View.OnClickListener {
    public final BaseActivity owner;

    public StatusBarClickListener(BaseActivity owner) {
        this.owner = owner;
    }

    public final void onClick(View view) {
        BaseActivity owner = this.owner;
        Intrinsics.checkNotNullParameter(owner, "this$0");
        owner.openBluetoothSettings();
    }
}
