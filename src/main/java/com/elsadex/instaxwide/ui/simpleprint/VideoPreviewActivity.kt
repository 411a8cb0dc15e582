/*
 * Plays a picked video and lets the user save its current picture as a still image. onCreate reads
 * the video's duration with an FFmpeg metadata retriever and rejects files it cannot read or that
 * run past 181 seconds, using a dialog that ends the activity. Otherwise it sets up an ExoPlayer
 * and starts ThumbnailThread, which extracts about one scaled thumbnail per second and posts each
 * to the main looper for the frame list. On capture, a background thread grabs the TextureView's
 * picture and writes it to a JPEG. It then either opens ImageEditorActivity or returns the file
 * URI as the activity result.
 */
package com.elsadex.instaxwide.ui.simpleprint

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Matrix
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.DisplayMetrics
import android.util.Log
import android.view.TextureView
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import android.widget.ImageView
import android.widget.TextView

import app.adapter.ItemAdapter
import app.base.activity.BaseActivity
import app.dialog.DialogHelper
import app.dialog.token.ScreenName
import app.net.callback.w0.ResultCallbacks.ApiUtils
import app.preview.DialogNoOpLambda
import app.preview.FinishOnClickListener
import app.preview.FrameAddHandler
import app.preview.FrameSetTask
import app.preview.PassThroughTouchListener
import app.preview.PlayerStateListener
import app.preview.PreviewScrollListener
import app.preview.ReleasePlayerTask
import app.preview.VideoFrameCallbacks
import app.preview.VideoPreviewSetupAction

import com.elsadex.weldevikLinkWide.R
import com.elsadex.instaxwide.ui.imageeditor.ImageEditorActivity
import com.google.firebase.crashlytics.FirebaseCrashlytics

import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.SeekParameters
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy
import com.google.android.exoplayer2.util.Util
import printer.protocol.log.Logger

import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream

import wseemann.media.FFmpegMediaMetadataRetriever

/**
 * Each of these three properties calls findViewById on every access, so nothing is cached and the
 * views must exist in the layout set in onCreate.
 */
private val VideoPreviewActivity.videoView: PlayerView get() = findViewById(R.id.videoView)
private val VideoPreviewActivity.videoFramesRecyclerView: RecyclerView get() = findViewById(R.id.videoFramesRecyclerView)
private val VideoPreviewActivity.playPauseButton: ImageView get() = findViewById(R.id.playPauseButton)

/**
 * Activity that display Video Preview.
 * Includes video core features inside.
 */
class VideoPreviewActivity : BaseActivity() {

    /**
     * Object that hold frame data, including image and
     * respective timestamp.
     */
    data class Frame(var image: Bitmap?, var timeMillis: Long)

    /**
     * Default constants.
     */
    companion object {
        const val defaultFlag = 0
    }

    // Set only in the success path of onCreate, together with exoPlayer.
    lateinit var framesAdapter: ItemAdapter<Frame>
    @JvmField var lastPosition = 0L

    // Stays uninitialized when the video is rejected, which is why onPause and onStop check
    // isInitialized and onDestroy wraps its calls in a try.
    lateinit var exoPlayer: SimpleExoPlayer

    @JvmField var unusedScale = 0f

    lateinit var thumbnailMakerThread: ThumbnailThread

    // Video length from the retriever metadata; it stays 0 when the file could not be read.
    @JvmField var durationMs = 0L

    // Backing list handed to framesAdapter.
    val frames: ArrayList<Frame> = ArrayList()

    // Read from the param_image_result_mode extra; it decides whether a captured frame is returned
    // to the caller or opened in the image editor.
    var imageResultMode = false

    /**
     * Thread to fetch and generate all video thumbnails.
     *
     * This task is kept separate from main thread to keep
     * the UI responsive.
     */
    class ThumbnailThread(
        val context: Context,
        val videoUri: Uri,
        val durationMs: Long,
        @JvmField val bitmapCallback: (Bitmap, Long) -> Unit,
        @JvmField val completeCallback: () -> Unit
    ) : Thread() {

        /**
         * One retriever per thread, opened on the video in run and released after the last frame
         * is posted.
         */
        var retriever = FFmpegMediaMetadataRetriever()

        override fun run() {
            super.run()

            try {
                // Integer division drops the partial second: 65400 ms gives 65 frames, and the
                // interval below becomes 65400 / 64 = 1021 ms, so frames land at 0, 1021, and so
                // on up to 65344 ms.
                val frameCount = durationMs / 1000 // one frame per second
                retriever.setDataSource(context, videoUri)

                var intervalMs = 200L
                // A 1000 to 1999 ms video has exactly one frame; the 200 ms default interval is
                // kept and only time 0 is read.
                if (frameCount != 1L) {
                    intervalMs = (durationMs - 0) / (frameCount - 1)
                }

                val rotation = retriever.extractMetadata("rotate")
                val video_height =
                    retriever
                        .extractMetadata("video_height")
                        .toInt()
                        .toFloat()
                val video_width = retriever.extractMetadata("video_width").toInt()
                // Float divided by Int, so the ratio keeps its fraction: 1920 by 1080 gives
                // 0.5625.
                val aspectRatio = video_height / video_width
                for (frameIndex in 0L until frameCount) {
                    val targetTime = frameIndex * intervalMs + 0L
                    // The time is converted to microseconds for the retriever, and the frame is
                    // scaled to 200 pixels wide with height 200 times aspectRatio (112 for
                    // 0.5625), taking the closest sync frame.
                    val bitmap = retriever.getScaledFrameAtTime(
                        targetTime * 1000,
                        FFmpegMediaMetadataRetriever.OPTION_CLOSEST_SYNC,
                        200,
                        (200 * aspectRatio).toInt()
                    )
                    if (bitmap != null) {
                        // The rotate metadata is applied after scaling, so a 90 degree video
                        // yields a thumbnail turned upright with width and height swapped.
                        val finalBitmap = if (rotation != null)
                        {
                            val rotationAngle= rotation.toInt()
                            val matrix = Matrix()
                            matrix.postRotate(rotationAngle.toFloat())
                            Bitmap.createBitmap(bitmap, 0, 0,bitmap.width, bitmap.height, matrix, true)
                        } else {
                            bitmap
                        }
                        // Each thumbnail is handed over on the main looper together with its
                        // target time in milliseconds, so UI objects are touched only from the
                        // main thread.
                        Handler(Looper.getMainLooper()).post(FrameSetTask(this, finalBitmap, targetTime))
                    }
                }


                // Posted after all frame tasks, so on the main looper it runs after every
                // FrameSetTask queued above.
                Handler(Looper.getMainLooper()).post(ReleasePlayerTask(this))

                retriever.release()
            } catch (err: Throwable) {
                // Errors are passed to the process's default uncaught exception handler rather
                // than rethrown from the thread.
                Thread.getDefaultUncaughtExceptionHandler()
                    ?.uncaughtException(Thread.currentThread(), err)
            }
        }
    }

    /**
     * Inflate activity components and individually
     * instantiate required data objects.
     * Here, scroll handler, adatper, ab title, etc all
     * set up.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_video_preview)

        setActionBarTitle(this.getString(R.string.video_print_title))

        val videoUri = Uri.parse(intent.getStringExtra("param_video_file_path"))

        imageResultMode = intent.getBooleanExtra("param_image_result_mode", false)

        // check video duration
        var isUnsupportedFileError = false
        var isOverDurationError = false

        val retriever = FFmpegMediaMetadataRetriever()
        // NumberFormatException is an IllegalArgumentException, so a non-numeric duration is also
        // treated as an unsupported file.
        try {
            retriever.setDataSource(this, videoUri)
            val metadata = retriever.extractMetadata(FFmpegMediaMetadataRetriever.METADATA_KEY_DURATION)
            durationMs = metadata.toLong()
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
            isUnsupportedFileError = true
        } finally {
            retriever.release()
        }

        when {
            // The unsupported check comes first; in that case durationMs is still 0 and the length
            // check is not reached.
            isUnsupportedFileError -> showErrorDialog(R.string.error_unsupported_video)
            // 181000 ms leaves a one second margin over three minutes: 180500 ms passes, 181001 ms
            // is rejected.
            durationMs > 181000L -> {
                // limit to 3 minutes
                showErrorDialog(R.string.error_video_length_exceeded)
                isOverDurationError = true
            }
        }

        // Player, frame list and thumbnail thread are built only for a readable video within the
        // length limit.
        if (!isUnsupportedFileError && !isOverDurationError) {
            val dataSourceFactory = DefaultDataSourceFactory(
                this,
                Util.getUserAgent(this, resources.getString(R.string.app_name))
            )
            val loadErrorPolicy = DefaultLoadErrorHandlingPolicy()
            val extractorsFactory = DefaultExtractorsFactory()
            // The progressive source loads the local URI, checking whether to keep loading every
            // 1048576 bytes (1 MiB).
            val videoSource = ProgressiveMediaSource.Factory(
                dataSourceFactory,
                extractorsFactory
            ).setLoadErrorHandlingPolicy(
                loadErrorPolicy
            ).setContinueLoadingCheckIntervalBytes(
                1048576
            ).createMediaSource(
                MediaItem.fromUri(videoUri)
            )

            exoPlayer = ApiUtils.buildExoPlayer(this)
            videoView.requestFocus()
            videoView.player = exoPlayer
            exoPlayer.prepare(videoSource)

            // apply seek parameters to the player
            var seekParameters: SeekParameters? = SeekParameters.EXACT
            if (seekParameters == null) {
                seekParameters = SeekParameters.DEFAULT
            }
            exoPlayer.setSeekParameters(seekParameters)

            exoPlayer.addListener(PlayerStateListener(this))

            // Prepare framesRecyclerView
            framesAdapter = ItemAdapter(
                frames,
                R.layout.list_item_video_preview_frame,
                VideoFrameCallbacks(this)
            )

            videoFramesRecyclerView.adapter = framesAdapter

            val displayMetrics = DisplayMetrics()
            windowManager.defaultDisplay.getMetrics(displayMetrics)
            val width = displayMetrics.widthPixels


            // Left and right padding of half the screen width each (540 px on a 1080 px screen)
            // lets the first and last items be scrolled to the screen's center.
            videoFramesRecyclerView.setPadding(width / 2, 0, width / 2, 0)

            videoFramesRecyclerView.addOnScrollListener(PreviewScrollListener(this))

            // Started last, after player, adapter and scroll listener are in place; its thumbnails
            // return through tasks posted to the main looper.
            thumbnailMakerThread = ThumbnailThread(
                this,
                videoUri,
                durationMs,
                FrameAddHandler(this),
                VideoPreviewSetupAction(this)
            )

            thumbnailMakerThread.start()
        }
    }

    /**
     * Terminate video thread, then destroy activity.
     */
    override fun onDestroy() {
        // UninitializedPropertyAccessException from a rejected video, where neither the thread nor
        // the player was created, is swallowed by this catch so super.onDestroy still runs.
        try {
            thumbnailMakerThread.interrupt()
            exoPlayer.stop()
            exoPlayer.release()
        } catch (e: Exception) {}
        super.onDestroy()
    }

    /**
     * Paused video then activity paused.
     */
    override fun onPause() {
        super.onPause()

        if (this::exoPlayer.isInitialized) {
            exoPlayer.playWhenReady = false
        }
    }

    /**
     * Pause video when activity stops.
     */
    override fun onStop() {
        super.onStop()
        if (this::exoPlayer.isInitialized) {
            exoPlayer.playWhenReady = false
        }
    }

    /**
     * Build and display a generic finish dialog.
     *
     * @param messageResId message to be displayed
     */
    fun showErrorDialog(messageResId: Int) {
        // Title is empty and the dialog cannot be dismissed by back or outside touch, so the OK
        // button is the only way out.
        val dialogBuilder = AlertDialog.Builder(this)
        dialogBuilder.setTitle("")
        dialogBuilder.setPositiveButton(getString(R.string.dialog_action_ok), null)
        dialogBuilder.setCancelable(false)
        dialogBuilder.setMessage(messageResId)
        // The builder holds a single positive button, so this call replaces the one set above and
        // OK triggers FinishOnClickListener.
        dialogBuilder.setPositiveButton(R.string.dialog_action_ok, FinishOnClickListener(this))
        val dialog = dialogBuilder.create()
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }

    /**
     * Called when custom button is clicked.
     *
     * @param view the custom button
     */
    @Suppress("UNUSED_PARAMETER")
    fun onCaptureFrameButtonClick(view: View) {
        // allowClick from BaseActivity gates the capture, so a click it rejects does nothing.
        if (allowClick()) {
            Logger.info("VideoPreviewActivity, taking frame from video")

            // disabled stop button and start capturing, show loading
            val loadingDialog = DialogHelper.createPrintingDialog(this, cancelAction = DialogNoOpLambda)

            loadingDialog.findViewById<TextView>(R.id.txtPrintTitle).visibility = View.GONE
            loadingDialog.findViewById<TextView>(R.id.txtPrintCancel).visibility = View.GONE

            loadingDialog.show()

            playPauseButton.setImageResource(R.drawable.vector_play)
            exoPlayer.playWhenReady = false

            // Swaps the frame list's touch listener while the capture is in progress.
            videoFramesRecyclerView.setOnTouchListener(PassThroughTouchListener.instance)

            // The position is read here on the UI thread, before the work moves to a background
            // thread that receives only this value.
            val positionMs = exoPlayer.currentPosition
            object : Thread() {
                override fun run() {
                    extractFrame(loadingDialog, positionMs)
                }
            }.start()
        }
    }

    fun extractFrame(loadingDialog: Dialog, positionMs: Long) {
        try {
            // Clamps the position to the video length: 62000 ms in a 61500 ms video becomes 61500.
            val seekTo =
                if (durationMs < positionMs) durationMs else positionMs
            println("seekTo: extractFrame $seekTo")
            val layer = videoView.videoSurfaceView

            var bmp: Uri? = null
            // If the player surface is not a TextureView, the cast throws and the outer catch
            // closes the loading dialog.
            val tmp = (layer as TextureView).bitmap

            // The seek is posted to the UI thread after the picture has been taken, so it does not
            // change the captured image.
            runOnUiThread { exoPlayer.seekTo(seekTo) }

            if (tmp != null) {
                // The name is fixed, so each capture overwrites the previous file in the .Temp
                // external files directory; since it ends in .jpg it is kept as is and JPEG is
                // chosen below.
                val path = this@VideoPreviewActivity.getExternalFilesDir(".Temp")!!
                val filename = "video_image_wide.jpg"
                val img = if (filename.endsWith(".png") || filename.endsWith(".jpg")) {
                    filename
                } else {
                    "$filename.jpg"
                }
                val ofile = File(path, img)

                try {
                    val stream: OutputStream = FileOutputStream(ofile)
                    try {
                        val format =
                            if (filename.endsWith(".png")) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG

                        // Quality 100 is the highest JPEG setting.
                        tmp.compress(format, 100, stream)
                        stream.flush()
                    } finally {
                        stream.close()
                    }

                    // Set only when the view image was written to the file.
                    bmp = Uri.fromFile(ofile)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // crashlytics non-fatal
            if (bmp == null) {
                val error = Exception()
                Log.w(
                    "WeldevikWide",
                    "E: ${error.message}, err code: 2122, desc: VideoPreviewActivitiy extractFrame bitmap returns null"
                )
                val crashlytics = FirebaseCrashlytics.getInstance()
                crashlytics.setCustomKey("nserror-code", 2122)
                crashlytics.setCustomKey("nserror-domain", "com.example.photoprint")
                crashlytics.setCustomKey(
                    "NSLocalizedDescription",
                    "VideoPreviewActivitiy extractFrame bitmap returns null"
                )
                crashlytics.recordException(error)
                loadingDialog.cancel()
                return
            }

            loadingDialog.cancel()
            // Normal mode opens the image editor with the file URI; result mode returns the URI
            // under data_extracted_image_uri and finishes.
            if (!imageResultMode) {
                val intent = Intent(this, ImageEditorActivity::class.java)
                intent.apply {
                    putExtra("printType", 1)
                    putExtra("filePath", bmp.toString())
                    putExtra("isExtractedFromVideo", true)
                    putExtra("isFromImageHistory", false)
                }

                startActivity(intent)

                // Static field on ImageEditorActivity, written right after the start request.
                ImageEditorActivity.defaultPrintType =
                    ScreenName.SIMPLE_PRINT
            } else {
                val resultIntent = Intent()
                resultIntent.putExtra("data_extracted_image_uri", bmp.toString())
                setResult(Activity.RESULT_OK, resultIntent)
                finish()
            }
        } catch (ex: Exception) {
            println("seekTo: exception ${ex.localizedMessage}")
            // Any exception ends the capture and closes the loading dialog.
            loadingDialog.cancel()
        }
    }
}
