package app.history.print;

import com.elsadex.instaxwide.ui.imagehistory.ImageHistoryActivity;

/**
 * Every event triggers a full reload. The event value itself is ignored.
 */
public final class HistoryRefreshConsumer implements j.c.v.c {
    public final ImageHistoryActivity activity;

    public HistoryRefreshConsumer(ImageHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void b(Object event) {
        ImageHistoryActivity activity = this.activity;
        activity.reloadPrintHistory();
    }
}
