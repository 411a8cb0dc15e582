/*
 * RxJava consumer that refreshes the latest preview on the top screen each time a dynamic-link
 * download completed event arrives.
 */
package app.topscreen.actions;

import com.elsadex.instaxwide.ui.topscreen.TopScreenActivity;
import io.reactivex.functions.Consumer;

import i.d.d.j.eventlink.EventDynamicLinkDownloadCompleted;
import kotlin.jvm.internal.Intrinsics;

public final class TopScreenEventConsumer implements Consumer {
    public final TopScreenActivity topScreen;

    public TopScreenEventConsumer(TopScreenActivity topScreen) {
        this.topScreen = topScreen;
    }

    @Override
    public final void accept(Object eventObject) {
        TopScreenActivity topScreen = this.topScreen;
        // The cast throws ClassCastException for any other event type; the event's fields are not
        // read, so only its arrival matters.
        EventDynamicLinkDownloadCompleted evt = (EventDynamicLinkDownloadCompleted) eventObject;
        TopScreenActivity.Companion companion = TopScreenActivity.Companion;
        Intrinsics.checkNotNullParameter(topScreen, "this$0");
        topScreen.refreshLatestPreview();
    }
}
