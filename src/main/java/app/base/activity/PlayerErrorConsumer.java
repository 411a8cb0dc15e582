/*
 * Rx consumer that casts each event to BaiduMapInitEvent and reports it to the activity as
 * owner.onInitFailed(false).
 */
package app.base.activity;

import java.util.Objects;

import app.printer.BaiduMapInitEvent;
import io.reactivex.functions.Consumer;
import kotlin.jvm.internal.Intrinsics;

public final class PlayerErrorConsumer implements Consumer {
    public final BaseActivity owner;

    public PlayerErrorConsumer(BaseActivity owner) {
        this.owner = owner;
    }

    public final void accept(Object event) {
        BaseActivity owner = this.owner;
        BaiduMapInitEvent cause = (BaiduMapInitEvent) event;
        Intrinsics.checkNotNullParameter(owner, "this$0");
        // A null event throws here before the activity is told; any other type fails at the cast
        // above.
        Objects.requireNonNull(cause);
        owner.onInitFailed(false);
    }
}
