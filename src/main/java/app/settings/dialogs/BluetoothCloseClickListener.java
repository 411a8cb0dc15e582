/*
 * On any click, posts ExitOrRedirectTask for the Bluetooth connection screen to the main thread
 * after a 500 ms delay, then finishes that screen.
 */
package app.settings.dialogs;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.elsadex.instaxwide.ui.settings.BluetoothConnectionActivity;

public final class BluetoothCloseClickListener implements View.OnClickListener {
    public final BluetoothConnectionActivity activity;

    @Override
    public final void onClick(View view) {
        BluetoothConnectionActivity bluetoothConnectionActivity = this.activity;
        int i = BluetoothConnectionActivity.DEFAULT_VALUE;
        // The task is posted before finish is called, and the main-looper Handler still runs it
        // after the activity has begun finishing.
        new Handler(Looper.getMainLooper()).postDelayed(new ExitOrRedirectTask(bluetoothConnectionActivity), 500);
        bluetoothConnectionActivity.finish();
    }

    public BluetoothCloseClickListener(BluetoothConnectionActivity activity) {
        this.activity = activity;
    }

}
