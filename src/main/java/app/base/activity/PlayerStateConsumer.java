/*
 * Rx consumer that takes printerInfo out of each PrinterInfoEvent and hands it to
 * owner.dispatchEventOnUiThread.
 */
package app.base.activity;

import app.printer.PrinterInfoEvent;
import io.reactivex.functions.Consumer;
import kotlin.jvm.internal.Intrinsics;

public final class PlayerStateConsumer implements Consumer {
    public final BaseActivity owner;

    public PlayerStateConsumer(BaseActivity owner) {
        this.owner = owner;
    }

    public final void accept(Object event) {
        BaseActivity owner = this.owner;
        PrinterInfoEvent playerState = (PrinterInfoEvent) event;
        Intrinsics.checkNotNullParameter(owner, "this$0");
        // Only printerInfo is passed on; a null event throws NullPointerException on this field
        // access.
        owner.dispatchEventOnUiThread(playerState.printerInfo);
    }
}
