/*
 * Routes a transfer status: success while not cancelling goes to the completion handler, waiting
 * for the running animation to end first if needed; any other status, or any status while
 * cancelling, goes to the finish path.
 */
package app.print.editor;

import app.bluetooth.Status;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import printer.protocol.ResultCode;

/**
 * ステータス送信
 */
public final class StatusDispatchRunnable implements Runnable {
    public final Status status;
    public final PrintDialogController owner;
    public final Function2 complete;
    public final ResultCode result;

    public StatusDispatchRunnable(Status status, PrintDialogController owner, Function2 complete, ResultCode result) {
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
        // The non-short-circuit & evaluates both operands; with these two booleans the outcome
        // matches &&.
        if ((status == Status.OK) & (!thisRef.isCancelling)) {
            if (thisRef.animatorSet.isRunning()) {
                // While the set is running, completion is handed to an AnimationEndCallback
                // registered on the set instead of running now.
                thisRef.animatorSet.addListener(new AnimationEndCallback(thisRef, complete, status, result));
            } else {
                PrintTransferCallback.handleCompletion(thisRef, complete, status, result);
            }
        } else {
            PrintTransferCallback.finishPrint(thisRef, complete, status, result);
        }
    }
}
