/*
 * RxJava consumer that reloads the print history of ImageHistoryActivity on every event; the event
 * value is ignored, so any emission acts as a refresh signal.
 */
package app.history.print;

import com.elsadex.instaxwide.ui.imagehistory.ImageHistoryActivity;

public final class HistoryRefreshConsumer implements io.reactivex.functions.Consumer<Object> {
    public final ImageHistoryActivity activity;

    public HistoryRefreshConsumer(ImageHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void accept(Object event) {
        ImageHistoryActivity activity = this.activity;
        activity.loadPrintHistory();
    }
}
