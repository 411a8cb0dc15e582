package app.printer;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import app.dialog.token.QrPrintAnalytics;
import app.dialog.token.SelectionMode;
import app.analytics.AnalyticsHolder;
import app.bluetooth.DeviceRequest;
import weldevik.info.WeldevikInfo;
import weldevik.info.PrinterStatus;

/**
 * Logs the bt_connect_success analytics event with connect mode, device id, firmware version and
 * print counts.
 */
@SuppressWarnings("NullableProblems")
public final class ConnectSuccessTask implements Runnable {

    public final BluetoothPrinterService owner;

    public ConnectSuccessTask(BluetoothPrinterService owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        BluetoothPrinterService service = owner;
        // The event is sent only once printerStatus exists. Until then the task reposts a fresh
        // copy every 1000 ms, with no limit on attempts.
        if (service.printerStatus != null) {
            // Firmware version and device id come from the shared connection session and stay null
            // when no printer info was read.
            WeldevikInfo info = DeviceRequest.defaultInstance.device;
            Integer successfulPrints = null;
            String firmwareVersion = info == null ? null : info.fwRevision;
            String deviceId = info == null ? null : info.getModelSerial();
            PrinterStatus status = service.printerStatus;
            if (status != null) {
                successfulPrints = status.sequence;
            }
            int attemptCount = service.printAttemptCount;
            QrPrintAnalytics manager = QrPrintAnalytics.Companion.getInstance();
            SelectionMode connectMode = service.printMode;
            if (manager.getLoggingEnabled()) {
                AnalyticsHolder logger = AnalyticsHolder.getInstance();
                // A missing success count is logged as 0. For example, a status with null
                // successfulPrints sends total_print_success_count=0.
                int successCount = successfulPrints == null ? 0 : successfulPrints.intValue();
                Bundle bundle = new Bundle();
                bundle.putString("connect_mode", connectMode.getValue());
                bundle.putString("device_id", deviceId);
                bundle.putString("fw_version", firmwareVersion);
                bundle.putInt("total_print_attempt_count", attemptCount);
                bundle.putInt("total_print_success_count", successCount);
                logger.logEvent("bt_connect_success", bundle);
            }
        } else {
            // Printer status not known yet: try again in a second.
            new Handler(Looper.getMainLooper()).postDelayed(new ConnectSuccessTask(service), 1000L);
        }
    }
}
