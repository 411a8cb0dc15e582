/*
 * Shows the searching progress bar on the Bluetooth connection screen; because it edits a view it
 * has to run on the UI thread, for example through runOnUiThread or a main-thread handler.
 */
package app.settings.dialogs;

import android.view.View;
import android.widget.ProgressBar;

import com.elsadex.weldevikLinkWide.R;
import com.elsadex.instaxwide.ui.settings.BluetoothConnectionActivity;

public final class ShowSearchIndicatorRunnable implements Runnable {
    public final BluetoothConnectionActivity activity;

    public ShowSearchIndicatorRunnable(BluetoothConnectionActivity bluetoothConnectionActivity) {
        this.activity = bluetoothConnectionActivity;
    }

    @Override
    public final void run() {
        BluetoothConnectionActivity bluetoothConnectionActivity = this.activity;
        int i = BluetoothConnectionActivity.DEFAULT_VALUE;
        ((ProgressBar) bluetoothConnectionActivity.findViewCached(R.id.searching_indicator)).setVisibility(View.VISIBLE);
    }
}
