/*
 * For each PrinterColorEvent, logs the printer colour and records it through CommonUtils. If the
 * network is available, it then asks PrinterRegistration to make sure the printer is registered,
 * passing EmptyUnitAction as the action. When offline, it only writes a log line and does not
 * retry.
 */
package app.base.activity;

import app.dialog.CommonUtils;
import app.printer.PrinterColorEvent;
import app.registration.PrinterRegistration;
import io.reactivex.functions.Consumer;
import kotlin.jvm.internal.Intrinsics;
import printer.protocol.log.Logger;

public final class PrinterColorConsumer implements Consumer {
    public final BaseActivity owner;

    public PrinterColorConsumer(BaseActivity owner) {
        this.owner = owner;
    }

    public final void accept(Object event) {
        BaseActivity owner = this.owner;
        PrinterColorEvent printerColorEvent = (PrinterColorEvent) event;
        Intrinsics.checkNotNullParameter(owner, "this$0");
        Logger.info("BaseActivity", Intrinsics.stringPlus("PrinterColor event received ", printerColorEvent.printerColor));
        CommonUtils utils = CommonUtils.INSTANCE;
        utils.logPrinterColor(printerColorEvent.printerColor);
        // Registration is tried only when CommonUtils reports a network, checked with this
        // activity as the context.
        if (utils.isNetworkAvailable(owner)) {
            Logger.info("BaseActivity", "Register Device on Server Called");
            PrinterRegistration.ensurePrinterRegistered(owner, EmptyUnitAction.INSTANCE);
        } else {
            Logger.info("BaseActivity", "Offline Error on Register Device on Server Call");
        }
    }
}
