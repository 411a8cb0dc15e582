/*
 * Shows one print-history entry: the picture in a card, the buttons that suit its image type, and
 * its print date. It also starts the send, delete, save, audio and QR actions through click
 * listeners that get this activity and the PrintHistory passed in the "print_history" extra. The
 * public helpers are called back from those listeners. deleteImagesAndFinish returns a deletion
 * result to the caller. shareToWeldevikLinkUp hands the file to the companion app or opens its
 * store page. The lifecycle overrides pause and release the shared StreamPlayer and control the
 * optional guidance dialog's video.
 */
package com.elsadex.instaxwide.ui.imagehistory

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.graphics.drawable.BitmapDrawable
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.VideoView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.FileProvider
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions

import com.elsadex.weldevikLinkWide.R
import com.elsadex.instaxwide.components.WeldevikCardView

import app.analytics.AnalyticsHolder
import app.audio.media.StreamPlayer
import app.base.activity.BaseActivity
import app.dialog.AppPreferences
import app.dialog.GlobalLayoutOnceListener
import app.dialog.token.QrPrintAnalytics
import app.analytics.AnalyticsHolder as AnalyticsLogger
import app.history.print.AudioPlayClickListener
import app.history.print.AudioStopClickListener
import app.history.print.CardHeightAdjustAction
import app.history.print.DeleteConfirmClickListener
import app.history.print.EditImageClickListener
import app.history.print.GuidanceCheckBoxListener
import app.history.print.ImageActionClickListener
import app.history.print.ImageSendClickListener
import app.history.print.QrPreviewClickListener
import app.history.print.SaveImageClickListener
import app.history.print.VideoGuidanceClickListener
import app.history.print.VideoLoopListener
import app.print.history.PrintHistory

import java.io.File
import java.text.DateFormat

import kotlin.jvm.internal.Ref

/**
 * A PrintHistory carrying an imageHistory with a printedDate must arrive in the intent. onCreate
 * uses the !! operator on that date, so a missing extra or a missing date throws as soon as the
 * screen opens.
 */
class ImagePreviewActivity : BaseActivity() {

    /**
     * Set once in onCreate. onPause and onDestroy pause it, and onDestroy releases its underlying
     * player.
     */
    lateinit var audioPlayer: StreamPlayer
    /**
     * Starts false. Nothing in this class sets it, so the flag only decides whether onPause and
     * onDestroy call pause.
     */
    var audioPlaying = false

    /**
     * Created only when the guidance preference is true, so every access checks
     * ::dialog.isInitialized first.
     */
    lateinit var dialog: Dialog

    /**
     * Deletes the main image file, then sends RESULT_OK with the deleted UID so the calling screen
     * can drop the entry, and closes this screen. The progress dialog is dismissed before finish.
     */
    fun deleteImagesAndFinish(
        imagePath: File,
        progressIndicator: Dialog,
        thumbNailFile: File? = null,
        resizeFile: File? = null,
        deletedImageUID: String,
    ) {
        if (imagePath.exists()) {
            imagePath.delete()
        }
        // The thumbnail and resized copies are removed only when both are passed. If only one of
        // them is given, both are left on disk.
        if (thumbNailFile != null && resizeFile != null) {
            if (thumbNailFile.exists()) {
                thumbNailFile.delete()
            }
            if (resizeFile.exists()) {
                resizeFile.delete()
            }
        }
        progressIndicator.dismiss()
        val intent = Intent()
        intent.putExtra("intent_data_is_image_deleted", true)
        intent.putExtra("intent_data_image_uid", deletedImageUID)
        setResult(RESULT_OK, intent)
        finish()
    }

    /**
     * Gives the image to the companion app named by instaxup_package_prod when that app is
     * installed; otherwise it opens the store listing. A path that does not exist does nothing.
     */
    fun shareToWeldevikLinkUp(imagePath: String, fromDownload: Int) {
        val appName: String = getString(R.string.instaxup_package_prod)
        val googlePlayUrl = "market://details?id=${appName}"
        val googlePlayUrlWeb = "https://play.google.com/store/apps/details?id=${appName}"
        try {
            val file = File(imagePath)
            if (file.exists()) {
                // The authority must match a FileProvider declared in the manifest, or
                // getUriForFile throws IllegalArgumentException.
                val fileUri = FileProvider.getUriForFile(
                    this,
                    "com.elsadex.weldevikLinkWide.fileprovider"
                , file)
                // A null launch intent means the package is not installed, which leads to the
                // store fallback in the else branch.
                val intent = packageManager.getLaunchIntentForPackage(appName)
                if (intent != null) {
                    intent.action = "com.elsadex.instaxup.linkage"
                    intent.component =
                        ComponentName(appName, "com.elsadex.weldevikUP.ui.splash.SplashActivity")
                    intent.putExtra("card_type", 2)
                    intent.putExtra("app_id", "com.elsadex.weldevikLinkWide")
                    intent.putExtra("app_name", "WELDEVIK Link WIDE")
                    intent.putParcelableArrayListExtra(
                        Intent.EXTRA_STREAM,
                        arrayListOf(fileUri)
                    )
                    intent.type = "image/jpeg"
                    // CLEAR_TASK together with NEW_TASK starts the target in a fresh task. The
                    // grant flag lets the receiver read the content URI.
                    intent.flags =
                        Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION

                    // Android 13 (TIRAMISU) added the ResolveInfoFlags overload, so older versions
                    // use the int-flag call.
                    val resInfoList: List<ResolveInfo> =
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            packageManager.queryIntentActivities(
                                intent,
                                PackageManager.ResolveInfoFlags.of(PackageManager.MATCH_DEFAULT_ONLY.toLong())
                            )
                        } else {
                            packageManager.queryIntentActivities(
                                intent,
                                PackageManager.MATCH_DEFAULT_ONLY
                            )
                        }
                    // Each activity that can resolve the intent gets an explicit read grant on the
                    // URI, in addition to the flag on the intent.
                    for (resolveInfo in resInfoList) {
                        val packageName: String = resolveInfo.activityInfo.packageName
                        grantUriPermission(
                            packageName,
                            fileUri,
                            Intent.FLAG_GRANT_READ_URI_PERMISSION
                        )
                    }

                    //send analytics event
                    val qrPrintAnalytics = QrPrintAnalytics.getInstance()
                    // The caller's code 3 gives "yes", and any other value gives "no". The event
                    // is logged only when QrPrintAnalytics has analytics enabled.
                    val isDownload = if (fromDownload == 3) "yes" else "no"
                    if (qrPrintAnalytics.analyticsEnabled) {
                        val analyticsLogger = AnalyticsLogger.getInstance()
                        val bundle = Bundle()
                        bundle.putString("is_downloaded", isDownload)
                        analyticsLogger.logEvent("print_history_send_up", bundle)
                    }

                    startActivity(intent)
                } else {
                    val finalUrl =
                        if ("WW" == "CN") "https://sp.app-download.example/apk/up_for_android.html" else googlePlayUrl
                    // First tries the market: URI. If no app handles it, this falls back to the
                    // web store URL.
                    try {
                        startActivity(
                            Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse(finalUrl)
                            )
                        )
                    } catch (anfe: ActivityNotFoundException) {
                        val finalUrlWeb =
                            if ("WW" == "CN") "https://sp.app-download.example/apk/up_for_android.html" else googlePlayUrlWeb
                        startActivity(
                            Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse(finalUrlWeb)
                            )
                        )
                    }
                }
            }
        } catch (exe: ActivityNotFoundException) {
            val finalUrl =
                if ("WW" == "CN") "https://sp.app-download.example/apk/up_for_android.html" else googlePlayUrl
            try {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(finalUrl)
                    )
                )
            } catch (anfe: ActivityNotFoundException) {
                val finalUrlWeb =
                    if ("WW" == "CN") "https://sp.app-download.example/apk/up_for_android.html" else googlePlayUrlWeb
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(finalUrlWeb)
                    )
                )
            }
        }
    }

    /**
     * Puts the audio controls back to their idle state: the play button visible, and the stop
     * button GONE so it takes no space.
     */
    fun showPlaySoundButton() {
        show(findViewById<Button>(R.id.btnPlaySound))
        hideWithGone(findViewById<Button>(R.id.btnStopSound))
    }

    /**
     * Alias names kept for listeners. All three just delegate.
     */
    fun resetAudioControls() = showPlaySoundButton()

    fun openWeldevikUp(imagePath: String, fromDownload: Int) = shareToWeldevikLinkUp(imagePath, fromDownload)

    fun sendImage(imagePath: String, fromDownload: Int) = shareToWeldevikLinkUp(imagePath, fromDownload)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image_preview)
        //set background color
        window.decorView.setBackgroundColor(getColor(R.color.backgroundColor))
        // Keeps the base activity's resume-time subscription off for this screen.
        subscribeOnResume = false

        setActionBarTitle(getString(R.string.image_preview_title))
        hide(findViewById<ImageView>(R.id.imageTopButton))
        hide(findViewById<ImageView>(R.id.imageBack))
        show(findViewById<Button>(R.id.btnDelete))
        show(findViewById<Button>(R.id.imageBackPrintPreview))
        //get selected image
        val selectedImageHistory = intent.getSerializableExtra("print_history") as? PrintHistory

        // To show the correct view after the layout is finished
        val cardArea =
            findViewById<View>(R.id.cardArea)

        // The height adjustment runs once, after the card area has been measured, because the
        // sizes are zero before the first layout pass.
        cardArea.viewTreeObserver.addOnGlobalLayoutListener(
            GlobalLayoutOnceListener(
                cardArea,
                CardHeightAdjustAction(this)
            )
        )
        //image view shown inside the card view
        val photoView = ImageView(this)
        // FIT_XY stretches the picture to fill the card exactly, whatever its aspect ratio.
        photoView.scaleType = ImageView.ScaleType.FIT_XY
        // Names the card for shared-element transitions.
        findViewById<WeldevikCardView>(R.id.weldevikCardView).transitionName = "photoCard"
        findViewById<WeldevikCardView>(R.id.weldevikCardView).addContentView(photoView)

        // Chooses the controls for the image type. Type 0 shows the normal layout without the QR
        // button. Types 1, 2 and 4 add the QR button. Type 3 swaps in the downloaded layout and
        // hides the date. A null or any other type leaves the layout defaults unchanged.
        when (selectedImageHistory?.imageHistory?.imageType) {
            0 -> {
                show(findViewById<TextView>(R.id.printedDate))
                show(findViewById<ConstraintLayout>(R.id.normalPreviewLayout))
                hideWithGone(findViewById<LinearLayout>(R.id.qrPreviewButton))
                hideWithGone(findViewById<ConstraintLayout>(R.id.downloadedPreviewLayout))
                hideWithGone(findViewById<ImageView>(R.id.downloadFullIcon))
            }

            1, 4, 2 -> {
                show(findViewById<TextView>(R.id.printedDate))
                show(findViewById<ConstraintLayout>(R.id.normalPreviewLayout))
                show(findViewById<LinearLayout>(R.id.qrPreviewButton))
                hideWithGone(findViewById<ConstraintLayout>(R.id.downloadedPreviewLayout))
                hideWithGone(findViewById<ImageView>(R.id.downloadFullIcon))
            }

            3 -> {
                hideWithGone(findViewById<TextView>(R.id.printedDate))
                hideWithGone(findViewById<ConstraintLayout>(R.id.normalPreviewLayout))
                hideWithGone(findViewById<LinearLayout>(R.id.qrPreviewButton))
                show(findViewById<ConstraintLayout>(R.id.downloadedPreviewLayout))
                show(findViewById<ImageView>(R.id.downloadFullIcon))
            }
        }

        // DiskCacheStrategy.ALL caches both the source and the resized result. clearOnDetach
        // cancels the request if the view leaves the window.
        Glide.with(this)
            .load(selectedImageHistory?.imageHistory?.imagePath)
            .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
            .into(photoView).clearOnDetach()
        //set print date
        val date = DateFormat.getDateInstance(DateFormat.MEDIUM)
            .format(selectedImageHistory?.imageHistory?.printedDate!!)
        // The print_date format string receives the medium-style date for the device locale.
        findViewById<TextView>(R.id.printedDate).text =
            getString(R.string.print_date, date)
        //listener for print button click
        findViewById<Button>(R.id.btnPrint)
            .setOnClickListener(EditImageClickListener(selectedImageHistory, this))
        //listener for QR print button click
        findViewById<LinearLayout>(R.id.qrPreviewButton)
            .setOnClickListener(QrPreviewClickListener(this, selectedImageHistory))
        //listener for save button click
        findViewById<Button>(R.id.btnSave)
            .setOnClickListener(SaveImageClickListener(this, selectedImageHistory))
        // Play and stop are separate buttons. showPlaySoundButton switches back to play.
        findViewById<Button>(R.id.btnPlaySound).setOnClickListener(
            AudioPlayClickListener(selectedImageHistory, this)
        )
        findViewById<Button>(R.id.btnStopSound)
            .setOnClickListener(AudioStopClickListener(this))
        findViewById<Button>(R.id.btnDelete)
            .setOnClickListener(DeleteConfirmClickListener(this, selectedImageHistory))

        findViewById<Button>(R.id.navigateToWeldevikUpButton)
            .setOnClickListener(
                ImageActionClickListener(
                    this,
                    selectedImageHistory
                )
            )
        findViewById<Button>(R.id.shareDownloadToWeldevikUpButton)
            .setOnClickListener(
                ImageSendClickListener(
                    this,
                    selectedImageHistory
                )
            )

        // Created after the listeners are set, but before any click can reach them.
        audioPlayer = StreamPlayer(this)

        //show weldevik guidance dialog
        val isUpGuidanceDisplay: Boolean = AppPreferences.getInstance()
            .preferences
            .getBoolean("isUpGuidanceRequired", true)
        // The preference defaults to true, so the guidance appears until something stores false.
        if (isUpGuidanceDisplay) {
            // shared between the checkbox and close listeners
            val isChecked = Ref.BooleanRef()
            dialog = Dialog(this)
            dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            // Back presses and outside taps cannot dismiss the dialog, so the close button's
            // listener must handle closing it.
            dialog.setCancelable(false)
            dialog.setContentView(R.layout.dialog_layout_walk_through)

            // Copying the current attributes keeps the dialog's other window settings, so only the
            // width changes to full screen width.
            val layoutParams = WindowManager.LayoutParams()
            layoutParams.copyFrom(dialog.window?.attributes)
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
            dialog.window?.attributes = layoutParams

            //loading guidance video
            val sharingVideoUrl = Uri.parse(
                "android.resource://" +
                        "com.elsadex.weldevikLinkWide" + "/raw/" +
                        getString(
                            R.string.weldevik_up_linkage_video_file_name
                        )
            )
            // The video resource URI is built from the package name plus the raw file name string.
            val mVideoView = dialog.findViewById<VideoView>(R.id.dialogVideoView)
            // The first frame becomes the VideoView background, so something is visible before
            // playback renders. The retriever is released as soon as the frame is taken.
            val retriever = MediaMetadataRetriever()
            retriever.setDataSource(this, sharingVideoUrl)
            val bitmap = retriever.getFrameAtTime(0)
            retriever.release()
            mVideoView.background = BitmapDrawable(resources, bitmap)
            mVideoView.setVideoURI(sharingVideoUrl)
            // Draws the video surface above the dialog window, since otherwise a SurfaceView sits
            // behind it.
            mVideoView.setZOrderOnTop(true)
            mVideoView.start()
            // The completion listener gets the view so it can restart the clip.
            mVideoView.setOnCompletionListener(VideoLoopListener(mVideoView))

            //agree checkbox listener
            dialog.findViewById<CheckBox>(R.id.checkbox_agree)
                .setOnCheckedChangeListener(GuidanceCheckBoxListener(isChecked))

            //get string from xml
            val upGuidanceText =
                getString(R.string.print_history_up_guidance_text).replace("\n", "<br>") +
                        getString(R.string.printHistory_upGuidance_learn_more)

            // Newlines are turned into br tags because HTML rendering collapses plain newlines.
            // LinkMovementMethod makes the learn-more links tappable.
            dialog.findViewById<TextView>(R.id.tvContent)
                .text = Html.fromHtml(upGuidanceText, Html.FROM_HTML_MODE_LEGACY)
            dialog.findViewById<TextView>(R.id.tvContent).movementMethod =
                LinkMovementMethod.getInstance()

            //close listener
            dialog.findViewById<Button>(R.id.btnClose)
                .setOnClickListener(
                    VideoGuidanceClickListener(
                        isChecked,
                        mVideoView,
                        this
                    )
                )

            //show dialog
            dialog.show()
        }
    }

    /**
     * The dialog is dismissed so the destroyed activity does not keep its window. Audio is paused
     * before the player is released.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (::dialog.isInitialized && dialog.isShowing) {
            dialog.dismiss()
        }
        if (audioPlaying) {
            audioPlayer.pause()
        }
        // The isInitialized guard covers an onCreate that failed before the player was created.
        if (::audioPlayer.isInitialized) audioPlayer.player.release()
    }

    /**
     * Audio stops whenever the screen leaves the foreground, but the player is kept so it can be
     * used again.
     */
    override fun onPause() {
        super.onPause()
        if (audioPlaying) {
            audioPlayer.pause()
        }
    }

    /**
     * Restarts the guidance video whenever the dialog was created, even if it is no longer
     * showing.
     */
    override fun onResume() {
        super.onResume()
        if (::dialog.isInitialized) {
            dialog.findViewById<VideoView>(R.id.dialogVideoView).start()
        }
    }

    companion object {
        const val INITIAL_STATE = 0
    }
}
