/*
 * Starts sending one image to the printer unless the print controller is cancelling. It builds a
 * PrintTransferCallback from the controller, the current time and a forwarder around complete,
 * then, if the shared DeviceRequest reports ready, creates a PrintImageSession, stores it as the
 * manager's task and begins it.
 */
package app.print.editor;

import java.util.Date;
import java.util.Objects;

import app.bluetooth.DeviceRequest;
import app.bluetooth.Status;
import weldevik.info.WeldevikClientInfo;
import weldevik.info.WeldevikInfo;
import weldevik.session.PrintImageSession;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class ImageUploadRunnable implements Runnable {
    public final PrintDialogController owner;
    public final byte[] byteArray;
    public final Function2 complete;

    public ImageUploadRunnable(PrintDialogController owner, byte[] byteArray, Function2 complete) {
        this.owner = owner;
        this.byteArray = byteArray;
        this.complete = complete;
    }

    @Override
    public final void run() {
        PrintDialogController thisRef = this.owner;
        byte[] byteArray = this.byteArray;
        Function2 complete = this.complete;
        Intrinsics.checkNotNullParameter(thisRef, "this$0");
        Intrinsics.checkNotNullParameter(byteArray, "$byteArray");
        Intrinsics.checkNotNullParameter(complete, "$complete");
        // While cancelling, nothing is sent and complete is not called from here.
        if (!thisRef.isCancelling) {
            TransferStatusForwarder forwarder = new TransferStatusForwarder(complete);
            Date date = new Date();
            DeviceRequest deviceRequest = DeviceRequest.defaultInstance;
            DeviceRequest manager = DeviceRequest.defaultInstance;
            boolean isFinished = thisRef.isFinished;
            PrintTransferCallback callback = new PrintTransferCallback(thisRef, date, forwarder);
            Objects.requireNonNull(manager);
            Intrinsics.checkNotNullParameter(byteArray, "image");
            Intrinsics.checkNotNullParameter(callback, "callback");
            // checkReady receives the callback too; when it returns false this method sends
            // nothing and reports nothing itself.
            if (manager.checkReady(callback)) {
                WeldevikInfo printerInfo = manager.device;
                if (printerInfo == null) {
                    // No printer info: the callback gets NOT_INITIALIZE with a null result and no
                    // session is made.
                    callback.onComplete(Status.NOT_INITIALIZE, null);
                } else {
                    WeldevikClientInfo clientInfo = manager.requestInfo;
                    if (clientInfo == null) {
                        Intrinsics.throwNpe();
                        // Printer info without client info throws a NullPointerException here
                        // instead of reporting through the callback.
                        throw null;
                    }
                    // The task is stored before begin is called, so the manager already holds the
                    // session when it starts.
                    manager.task = new PrintImageSession(byteArray, isFinished, printerInfo, clientInfo, callback, manager);
                    manager.begin(callback);
                }
            }
        }
    }
}
