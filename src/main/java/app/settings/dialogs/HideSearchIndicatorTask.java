/*
 * Hides the Bluetooth screen's searching progress indicator, found through the activity's cached
 * view lookup, by changing its visibility.
 */
package app.settings.dialogs;

import android.widget.ProgressBar;

import com.elsadex.weldevikLinkWide.R;
import com.elsadex.instaxwide.ui.settings.BluetoothConnectionActivity;

public final class HideSearchIndicatorTask implements Runnable {
    public final BluetoothConnectionActivity activity;

    public HideSearchIndicatorTask(BluetoothConnectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        BluetoothConnectionActivity activity = this.activity;
        ((ProgressBar) activity.findViewCached(R.id.searching_indicator)).setVisibility(8);
    }
}
