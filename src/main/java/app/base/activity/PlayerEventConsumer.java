package app.base.activity;

import i.d.d.j.eventlink.EventDynamicLink;
import j.c.v.Consumer;
import l.l.c.Intrinsics;

public final class PlayerEventConsumer implements Consumer {
    public final BaseActivity owner;

    public PlayerEventConsumer(BaseActivity owner) {
        this.owner = owner;
    }

    public final void accept(Object value) {
        BaseActivity owner = this.owner;
        // The event's contents are ignored. Each emission only asks the activity for a deferred
        // check.
        EventDynamicLink event = (EventDynamicLink) value;
        Intrinsics.f(owner, "this$0");
        owner.postDeferredCheck();
    }
}
