package app.base.activity

import i.d.d.j.eventlink.EventBus
import i.d.d.j.eventlink.EventDynamicLinkDownloadCompleted
import app.print.download.DownloadProgressDialog

/**
 * Download callback that invokes [onDismiss] on both completion and cancellation.
 * On cancellation it first posts [EventDynamicLinkDownloadCompleted] on [EventBus.eventBus].
 */
class AnalyticsDismissHandler(val onDismiss: () -> Unit) : DownloadProgressDialog.DownloadCallback {

    override fun onCompleted() = onDismiss()

    /**
     * The event is posted before onDismiss runs. Completion posts no event and only calls
     * onDismiss.
     */
    override fun onCancelled() {
        EventBus.eventBus.post(EventDynamicLinkDownloadCompleted())
        onDismiss()
    }
}
