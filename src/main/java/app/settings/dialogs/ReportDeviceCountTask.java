/*
 * Reports a Bluetooth search to analytics. It counts the connector's discovered devices and, only
 * when QrPrintAnalytics has logging enabled, logs a "bt_search" event with that count under
 * "device_count".
 */
package app.settings.dialogs;

import android.os.Bundle;

import com.elsadex.instaxwide.ui.settings.BluetoothConnectionActivity;

import app.dialog.token.QrPrintAnalytics;
import app.analytics.AnalyticsHolder;

public final class ReportDeviceCountTask implements Runnable {
    public final BluetoothConnectionActivity activity;

    public ReportDeviceCountTask(BluetoothConnectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        BluetoothConnectionActivity activity = this.activity;
        QrPrintAnalytics analytics = QrPrintAnalytics.getInstance();
        // The size is read before the logging check, so the discovered-devices list is queried
        // even when nothing is logged.
        int size = activity.bluetoothManager.getConnector().getDiscoveredDevices().size();
        if (analytics.loggingEnabled) {
            AnalyticsHolder holder = AnalyticsHolder.getInstance();
            Bundle bundle = new Bundle();
            bundle.putInt("device_count", size);
            holder.logEvent("bt_search", bundle);
        }
    }
}
