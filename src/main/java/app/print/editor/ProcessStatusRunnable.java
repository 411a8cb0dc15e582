/*
 * Acts on the outcome of one printed copy. On success printedCount rises by one; while copies
 * remain and neither isBusy nor isConnected is set, it either ends early for SOUND_CHEKI or queues
 * the next copy 2 s later and returns. Every other path runs the shared steps at the end: close
 * the printing dialog, reset the overlay unless cancelling, report to the listener, clear
 * keep-screen-on, play an LED pattern and call finishPrint with the success flag.
 */
package app.print.editor;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;

import app.bluetooth.Status;
import app.dialog.DialogHelper;
import app.dialog.PrintSource;
import app.printer.BluetoothPrinterService;
import app.printer.led.LedAction;
import app.printer.led.LedColorPatterns;
import app.printer.led.LedPattern;

import com.elsadex.weldevikLinkWide.R;

import weldevik.session.BaseTask;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;

import printer.protocol.PrintTiming;
import printer.protocol.ResultCode;

/**
 * ステータス処理
 */
public final class ProcessStatusRunnable implements Runnable {
    public final Status status;
    public final PrintDialogController owner;
    public final Function2 complete;
    public final ResultCode result;

    public ProcessStatusRunnable(Status status, PrintDialogController owner, Function2 complete, ResultCode result) {
        this.status = status;
        this.owner = owner;
        this.complete = complete;
        this.result = result;
    }

    @Override
    public final void run() {
        Status status = this.status;
        PrintDialogController thisRef = this.owner;
        Function2 complete = this.complete;
        ResultCode result = this.result;
        Intrinsics.checkNotNullParameter(status, "$status");
        Intrinsics.checkNotNullParameter(thisRef, "this$0");
        Intrinsics.checkNotNullParameter(complete, "$complete");
        // Only Status.OK counts as success; succeeded is also what finishPrint receives at the
        // end.
        boolean succeeded = status == Status.OK;
        if (succeeded) {
            int count = thisRef.printedCount + 1;
            thisRef.printedCount = count;
            // Example: totalCount 3 and printedCount 0 give count 1, so copies remain; with
            // printedCount 2, count 3 is not below 3 and the final-copy branch runs.
            if (count < thisRef.totalCount) {
                if (thisRef.isBusy) {
                    // A set busy flag is cleared and this copy then ends the run through the
                    // shared steps below, without scheduling another copy or calling complete.
                    thisRef.isBusy = false;
                } else if (thisRef.isConnected) {
                    // Likewise for the connected flag, which also closes the cancel dialog before
                    // reaching the shared steps.
                    thisRef.isConnected = false;
                    Dialog cancelDialog = thisRef.cancelDialog;
                    if (cancelDialog != null) {
                        thisRef.dismissSafely(cancelDialog);
                    }
                } else {
                    // When exactly one copy is left, e.g. totalCount 3 and count 2, the printing
                    // dialog is replaced with a fresh one showing the printing text.
                    if (thisRef.totalCount - count == 1) {
                        Dialog printingDialog = thisRef.printingDialog;
                        if (printingDialog != null) {
                            thisRef.dismissSafely(printingDialog);
                        }
                        DialogHelper dialogHelper = DialogHelper.INSTANCE;
                        Activity activity = thisRef.activity;
                        thisRef.printingDialog = dialogHelper.createPrintingDialog(activity, activity.getString(R.string.printing_dialog_printing), true, NoOpDialogListener.INSTANCE);
                        thisRef.showSafely(thisRef.printingDialog);
                    }
                    // For SOUND_CHEKI no further copy is made: dialogs close, any printer task is
                    // cancelled and the print finishes as a success, skipping the shared steps
                    // below.
                    if (thisRef.state == PrintSource.SOUND_CHEKI) {
                        thisRef.dismissDialogs();
                        BaseTask baseTask = thisRef.printer;
                        if (baseTask != null) {
                            baseTask.cancel();
                        }
                        thisRef.finishPrint(true);
                        return;
                    }
                    BluetoothPrinterService.getInstance().isSending = true; // no status poll takes the link before the next copy
                    // This return skips the shared steps, so dialogs and keep-screen-on stay as
                    // they are until a later status arrives.
                    new Handler().postDelayed(new DeferredCompleteRunnable(thisRef, complete), 2000L);
                    return;
                }
            } else {
                // Last copy done: each dialog that exists is dismissed before complete is told the
                // final status.
                Dialog printingDialog = thisRef.printingDialog;
                if (printingDialog != null) {
                    thisRef.dismissSafely(printingDialog);
                }
                Dialog cancelDialog = thisRef.cancelDialog;
                if (cancelDialog != null) {
                    thisRef.dismissSafely(cancelDialog);
                }
                Dialog confirmDialog = thisRef.confirmDialog;
                if (confirmDialog != null) {
                    thisRef.dismissSafely(confirmDialog);
                }
                Dialog printingDialogAgain = thisRef.printingDialog;
                if (printingDialogAgain != null) {
                    thisRef.dismissSafely(printingDialogAgain);
                }
                complete.invoke(status, result);
            }
        } else {
            // Failure: the cancel dialog closes and onStatusChanged, when set, gets the status,
            // the result and the number of copies already printed.
            Dialog cancelDialog = thisRef.cancelDialog;
            if (cancelDialog != null) {
                thisRef.dismissSafely(cancelDialog);
            }
            Function3 onStatusChanged = thisRef.onStatusChanged;
            if (onStatusChanged != null) {
                onStatusChanged.invoke(status, result, Integer.valueOf(thisRef.printedCount));
            }
            complete.invoke(status, result);
        }
        Dialog printingDialog = thisRef.printingDialog;
        if (printingDialog != null) {
            thisRef.dismissSafely(printingDialog);
        }
        // The overlay goes back to 0 only when not cancelling; during a cancel it stays where it
        // is.
        if (!thisRef.isCancelling) {
            thisRef.overlay.setTranslationY(0.0f);
        }
        PrintDialogController.PrintControllerCallback listener = thisRef.listener;
        if (listener != null) {
            listener.onPrintResult(thisRef.printedCount, status, result);
        }
        // Clears FLAG_KEEP_SCREEN_ON (128).
        thisRef.activity.getWindow().clearFlags(128);
        LedPattern ledPattern = LedColorPatterns.instance.loadPattern(thisRef.activity, LedAction.BUTTON_CLICK);
        BluetoothPrinterService.Companion companion = BluetoothPrinterService.Companion;
        // Plays the LED pattern loaded for BUTTON_CLICK through the printer service with NORMAL
        // timing.
        BluetoothPrinterService.getInstance().printPattern(PrintTiming.NORMAL, ledPattern, NoOpAction.INSTANCE);
        thisRef.finishPrint(succeeded);
    }
}
