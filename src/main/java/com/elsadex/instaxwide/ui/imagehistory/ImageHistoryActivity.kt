/*
 * Shows the saved print history as a two-column thumbnail grid and sends a tapped item either to a
 * preview screen or, for type 2 and 5 items with unfinished uploads, to an upload confirmation
 * dialog. onCreate reads the repository's list into printHistory, logs counts from countImages
 * when logging is enabled, builds the adapter and subscribes to download-completed events.
 * onResume calls loadPrintHistory, which on a background thread keeps entries whose image file
 * still exists, asks the repository to delete the others and passes the survivors to
 * HistoryRefreshRunnable on the UI thread. The preview is started with request code 107, which
 * onActivityResult checks before confirming a deletion and logging fresh counts.
 */
package com.elsadex.instaxwide.ui.imagehistory

import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.resources.click.ThumbnailAdapter
import app.db.migration.PrintHistoryRepository
import app.print.history.PrintHistory
import app.base.activity.BaseActivity
import app.history.print.HistoryRefreshConsumer
import app.history.print.HistoryRefreshRunnable
import app.history.print.NoOpCallback
import app.history.print.NoOpCallbackAlt
import app.history.print.PrintDispatchAction
import app.history.print.ReloadHistoryAction
import app.dialog.DialogHelper
import app.dialog.token.QrPrintAnalytics
import app.analytics.AnalyticsHolder
import i.d.d.j.eventlink.EventBus
import i.d.d.j.eventlink.EventDynamicLinkDownloadCompleted
import com.elsadex.weldevikLinkWide.R
import io.reactivex.disposables.Disposable
import app.adapter.GridSpacingDecoration
import java.io.File

class ImageHistoryActivity : BaseActivity() {

    companion object {
        const val DEFAULT_FLAG = 0

        /**
         * Request code 107 must match the check in onActivityResult, or deletion results from the
         * preview are ignored.
         */
        fun openImagePreview(activity: ImageHistoryActivity, printHistory: PrintHistory) {
            val intent = Intent(activity, ImagePreviewActivity::class.java)
            intent.putExtra("print_history", printHistory)
            activity.startActivityForResult(intent, 107)
        }
    }

    lateinit var imageHistoryAdapter: ThumbnailAdapter
    /**
     * Null until onCreate assigns it; onItemSelected indexes this list by adapter position, so it
     * has to stay in step with what the adapter shows.
     */
    var printHistory: ArrayList<PrintHistory>? = null
    /**
     * Held so onDestroy can dispose the event subscription.
     */
    var disposable: Disposable? = null

    // Returns the number of downloaded (type 3) images first, then all other images
    fun countImages(printHistories: ArrayList<PrintHistory>?): Pair<Int, Int> {
        var qrCount = 0
        var normalCount = 0
        // The list must not be null, since !! throws otherwise. For types [3, 0, 3, 5] the result
        // is Pair(2, 2).
        printHistories!!.forEach { history ->
            if (history.imageHistory.imageType == 3) qrCount++ else normalCount++
        }
        return Pair(qrCount, normalCount)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image_history)

        window.decorView.setBackgroundColor(getColor(R.color.backgroundColor))
        setActionBarTitle(getString(R.string.image_history_title))

        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        // The span count 2 matches the column count given to GridSpacingDecoration on the next
        // line.
        recyclerView.layoutManager = GridLayoutManager(applicationContext, 2)
        recyclerView.addItemDecoration(GridSpacingDecoration(DEFAULT_FLAG, 2, 0, false))

        // The repository's list is used as an ArrayList directly; countImages and the adapter both
        // read this same instance.
        printHistory = PrintHistoryRepository.getInstance().printHistory as ArrayList<PrintHistory>
        val (qrCount, normalCount) = countImages(printHistory)

        // Counts are logged only when logging is enabled: normalCount goes under image_count and
        // qrCount under download_image_count.
        if (QrPrintAnalytics.getInstance().isLoggingEnabled) {
            AnalyticsHolder.getInstance().logEvent(
                "print_history_view",
                Bundle().apply {
                    putInt("image_count", normalCount)
                    putInt("download_image_count", qrCount)
                }
            )
        }

        printHistory?.let { historyList ->
            imageHistoryAdapter = ThumbnailAdapter(this, historyList, object : ThumbnailAdapter.OnItemSelectedListener {
                    override fun onItemSelected(position: Int) {
                        val selectedItem = printHistory!![position]
                        when (selectedItem.imageHistory.imageType) {
                            2, 5 -> {
                                // needsUpload is true only when the type's entity exists and at
                                // least one of its parts is not uploaded. For example, a type 2
                                // item whose image is uploaded but whose audio is not opens the
                                // dialog, while a null entity goes straight to the preview.
                                var needsUpload = false
                                when (selectedItem.imageHistory.imageType) {
                                    2 -> {
                                        val soundEntity = selectedItem.soundChekiEntity
                                        needsUpload = soundEntity != null &&
                                                (!soundEntity.isImageUploaded || !soundEntity.isAudioUploaded)
                                    }
                                    5 -> {
                                        val customEntity = selectedItem.customTextPrintEntity
                                        needsUpload = customEntity != null &&
                                                (!customEntity.isImageUploaded || !customEntity.isTextUploaded)
                                    }
                                }
                                if (needsUpload) {
                                    val message = if (selectedItem.imageHistory.imageType == 2)
                                        getString(R.string.upload_confirmation_desc)
                                    else
                                        getString(R.string.upload_confirmation_desc)
                                    // The dialog gets the selected item and its type through the
                                    // two action objects.
                                    DialogHelper.createConfirmationDialog(
                                        this@ImageHistoryActivity,
                                        getString(R.string.upload_confirmation_title),
                                        message,
                                        getString(R.string.upload_button),
                                        getString(R.string.cancel_button),
                                        ReloadHistoryAction(this@ImageHistoryActivity, selectedItem),
                                        PrintDispatchAction(this@ImageHistoryActivity, selectedItem, selectedItem.imageHistory.imageType)
                                    ).show()
                                } else openImagePreview(this@ImageHistoryActivity, printHistory!![position])
                            }
                            // Any other type falls through the when and the tap does nothing.
                            0, 1, 3, 4 -> openImagePreview(this@ImageHistoryActivity, printHistory!![position])
                        }
                    }
                })
            findViewById<RecyclerView>(R.id.recyclerView).adapter = imageHistoryAdapter
        }
        // HistoryRefreshConsumer receives this activity, so download-completed events can refresh
        // the grid while the subscription is live.
        disposable = EventBus.eventsOf(EventDynamicLinkDownloadCompleted::class.java)
            .subscribe(HistoryRefreshConsumer(this))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing here stops events from reaching a destroyed activity.
        disposable?.dispose()
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume prunes entries whose files were removed while the screen was
        // hidden, including after returning from the preview.
        loadPrintHistory()
    }

    fun loadPrintHistory() {
        // File checks and repository deletes run off the main thread.
        Thread {
            val updatedHistory = ArrayList<PrintHistory>()
            PrintHistoryRepository.getInstance().printHistory.forEach { history ->
                if (File(history.imageHistory.imagePath).exists()) updatedHistory.add(history)
                else PrintHistoryRepository.getInstance().deletePrintHistory(history) {}
            }
            // View updates must happen on the UI thread, so the filtered list is handed over
            // through runOnUiThread.
            runOnUiThread(HistoryRefreshRunnable(this, updatedHistory))
        }.start()
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A missing result Intent or extra counts as not deleted.
        val isImageDeleted = data?.getBooleanExtra("intent_data_is_image_deleted", false) ?: false
        val imageUid = data?.getStringExtra("intent_data_image_uid")
        if (requestCode == 107 && isImageDeleted) {
            DialogHelper.createTwoButtonDialog(
                this, "", getString(R.string.deletion_completed), getString(R.string.dialog_action_ok), "",
                NoOpCallback, NoOpCallbackAlt
            ).show()
            // If the uid extra is missing, toString on null yields the text "null", which is not
            // "not_used" and so is still logged as content_id.
            val contentId = imageUid.toString()
            // Counts are read again from the repository so the event reflects the state after the
            // deletion.
            val (qrCount, normalCount) = countImages(PrintHistoryRepository.getInstance().printHistory as ArrayList<PrintHistory>)
            if (QrPrintAnalytics.getInstance().isLoggingEnabled) {
                AnalyticsHolder.getInstance().logEvent(
                    "print_history_delete_success",
                    Bundle().apply {
                        putInt("image_count", normalCount)
                        putInt("download_image_count", qrCount)
                        if (contentId != "not_used") putString("content_id", contentId)
                    }
                )
            }
        }
    }
}
