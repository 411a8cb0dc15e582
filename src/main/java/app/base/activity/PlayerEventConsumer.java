/*
 * Rx consumer that reacts to each EventDynamicLink by calling owner.postDeferredCheck; it never
 * reads the event's contents.
 */
package app.base.activity;

import i.d.d.j.eventlink.EventDynamicLink;
import io.reactivex.functions.Consumer;
import kotlin.jvm.internal.Intrinsics;

public final class PlayerEventConsumer implements Consumer {
    public final BaseActivity owner;

    public PlayerEventConsumer(BaseActivity owner) {
        this.owner = owner;
    }

    public final void accept(Object value) {
        BaseActivity owner = this.owner;
        // The cast still throws ClassCastException for any other event type.
        EventDynamicLink event = (EventDynamicLink) value;
        Intrinsics.checkNotNullParameter(owner, "this$0");
        owner.postDeferredCheck();
    }
}
