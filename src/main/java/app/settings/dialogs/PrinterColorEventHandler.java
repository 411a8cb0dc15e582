/*
 * RxJava consumer for printer color events on the Bluetooth screen. It logs the color and, when
 * the network is available, asks PrinterRegistration to make sure the printer is registered on the
 * server, with RegisterDeviceCallback as the callback. The incoming object is cast to
 * PrinterColorEvent, so an object of any other type throws ClassCastException.
 */
package app.settings.dialogs;

import com.elsadex.instaxwide.ui.settings.BluetoothConnectionActivity;

import printer.protocol.log.Logger;
import app.dialog.CommonUtils;
import app.printer.PrinterColorEvent;
import app.registration.PrinterRegistration;

public final class PrinterColorEventHandler implements io.reactivex.functions.Consumer {
    public final BluetoothConnectionActivity activity;

    public PrinterColorEventHandler(BluetoothConnectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void accept(Object o) {
        BluetoothConnectionActivity activity = this.activity;
        PrinterColorEvent event = (PrinterColorEvent) o;
        CommonUtils utils = CommonUtils.INSTANCE;
        utils.logPrinterColor(event.printerColor);
        Logger.log("BTConnectionActivity", "PrinterColor event received " + event.printerColor);
        // When offline, registration is skipped for this event; only a log line is written, and
        // nothing here schedules a retry.
        if (utils.isNetworkAvailable(activity)) {
            Logger.log("BTConnectionActivity", "Register Device on Server Called");
            PrinterRegistration.INSTANCE.ensurePrinterRegistered(activity, RegisterDeviceCallback.INSTANCE);
        } else {
            Logger.log("BTConnectionActivity", "Offline Error on Register Device on Server Call");
        }
    }
}
