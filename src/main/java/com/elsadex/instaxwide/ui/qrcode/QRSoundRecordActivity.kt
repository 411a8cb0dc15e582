/*
 * Records a short voice clip for a sound QR print, lets the user play it back, and hands the
 * result back to the screen that opened it. The screen is driven by one RecordState value: the
 * button handlers and recorder or player callbacks change it, then call updateUi, which redraws
 * every control for that state. startProgressTimer starts a timer task that receives the activity,
 * a start time and a duration; it is used for both recording and playback. The recorder is created
 * per take and cleared when it reports a stop. The player is created once in onCreate and released
 * in onDestroy.
 */
package com.elsadex.instaxwide.ui.qrcode

import android.Manifest
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.ColorRes
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.qr.help.BaseHelpDialogActivity
import app.qr.help.NoOpAction
import app.qr.help.ProgressTimerTask
import app.qr.help.RecordAudioPermissionClickListener
import app.qr.help.RecordButtonsLayoutListener
import app.qr.help.SoundChekiPreviewClickListener
import app.qr.help.SoundRecordCardSizer
import app.qr.help.SoundRecordEventHandler
import app.qr.help.SoundRecordStopAction
import app.audio.media.Recorder
import app.audio.media.RecorderFactory
import app.audio.media.StreamPlayer
import app.print.qrcode.ContentType
import app.print.qrcode.QrCodeHelper
import app.print.qrcode.model.QRCodeProperties
import app.dialog.CommonUtils
import app.dialog.DialogHelper
import app.dialog.GlobalLayoutOnceListener
import com.elsadex.weldevikLinkWide.R
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.util.Timer
import android.widget.ProgressBar
import androidx.constraintlayout.widget.ConstraintLayout
import com.elsadex.instaxwide.components.WeldevikCardView
import kotlin.jvm.internal.Ref

class QRSoundRecordActivity : BaseHelpDialogActivity() {
    /**
     * Each of these getters calls findViewById on every access; no view reference is cached.
     */
    val btnOk: Button get() = findViewById(R.id.btnOk)
    val btnHelp: Button get() = findViewById(R.id.btnHelp)
    val btnRecord: ImageButton get() = findViewById(R.id.btnRecord)
    val btnPlay: ImageButton get() = findViewById(R.id.btnPlay)
    val txtRecord: TextView get() = findViewById(R.id.txtRecord)
    val txtPlay: TextView get() = findViewById(R.id.txtPlay)
    val txtCurrentTime: TextView get() = findViewById(R.id.txtCurrentTime)
    val txtEndTime: TextView get() = findViewById(R.id.txtEndTime)
    val progressBar: ProgressBar get() = findViewById(R.id.progressBar)
    val recordButtonsLayout: ConstraintLayout get() = findViewById(R.id.recordButtonsLayout)
    val cardArea: View get() = findViewById(R.id.cardArea)
    val weldevikCardView: WeldevikCardView get() = findViewById(R.id.weldevikCardView)

    companion object {
        const val DEFAULT_VALUE = 0

        // Shows the total length, sizes the progress bar and schedules a ProgressTimerTask. It
        // must run after recordState is set, because that state decides the duration.
        fun startProgressTimer(activity: QRSoundRecordActivity) {
            val timer = Timer()
            // With 10 samples per second, delay is 1000 / 10 = 100 ms. This value is passed into
            // the task; the timer's own period is the 10 ms given below.
            val sampleRate = 10
            val delay = 1000 / sampleRate
            val duration: Long
            // Mutable int holder shared with the task, so the task can keep a counter across runs.
            val function = Ref.IntRef()

            val startTime = System.currentTimeMillis()
            if (activity.recordState == RecordState.RECORDING) {
                // A recording uses a fixed 10100 ms bound. Playback uses the player's reported
                // length.
                duration = 10100
            } else {
                duration = activity.audioPlayer.player.duration
            }
            activity.txtEndTime.text = CommonUtils.formatDuration(duration)
            activity.progressBar.max = duration.toInt()
            // A new Timer is created on each call, and the task gets that Timer. The first run is
            // immediate, with a 10 ms period after that.
            timer.scheduleAtFixedRate(
                ProgressTimerTask(
                    activity, startTime, duration,
                    timer, function, delay.toLong()
                ), 0, 10
            )
        }
    }

    enum class RecordState {
        NONE, PLAYING, RECORDING, STOPPED
    }

    /**
     * Returned by helpType, so the help dialog content follows this mode.
     */
    var soundMode = ContentType.SOUND_CHEKI

    override fun helpType(): ContentType {
        return soundMode
    }

    /**
     * Set for each new take and reset to null in onStopped. Code that releases it goes through the
     * null-safe chain, so a null value is skipped.
     */
    var recorder: RecorderFactory? = null
    /**
     * Path of the finished take. updateUi clears it whenever the state is NONE.
     */
    @JvmField var outputPath: String? = null
    lateinit var audioPlayer: StreamPlayer
    var recordState = RecordState.NONE

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_qr_sound_record)

        val txtTitle = getString(R.string.qr_method_sound_print)
        setActionBarTitle(txtTitle)

        val qrCodeImageView = ImageView(this, null)
        weldevikCardView.addContentView(qrCodeImageView)

        // If there is no QR image URI, the screen still opens with an empty image view. The
        // failure is logged and sent to Crashlytics as a non-fatal exception with custom keys.
        QrCodeHelper.qrCodeUri?.run {
            qrCodeImageView.setImageURI(this)
            qrCodeImageView.scaleType = ImageView.ScaleType.FIT_XY
        } ?: run {
            val exception = Exception("QR edit screen image uri not available")
            Log.e(
                "WeldevikWide",
                "E: ${exception.message}, err code: 2112, desc: QR edit screen image uri not available"
            )
            val crashlytics = FirebaseCrashlytics.getInstance()
            crashlytics.setCustomKey("nserror-code", 2112)
            crashlytics.setCustomKey("nserror-domain", "com.elsadex.weldevikLinkWide")
            crashlytics.setCustomKey("NSLocalizedDescription", "QR edit screen image uri not available")
            crashlytics.recordException(exception)
        }
        // recordState is still NONE here, so this sets the idle layout. It does not touch
        // audioPlayer, which is created a few lines later.
        updateUi()

        setTouchAlpha(arrayOf(btnOk, btnRecord, btnHelp))
        setTouchAlpha(arrayOf(btnPlay), 0.5f)

        audioPlayer = StreamPlayer(this)
        btnOk.setOnClickListener(SoundChekiPreviewClickListener(this))
        val view = cardArea
        val layoutListener = SoundRecordCardSizer(this)
        // The card sizer is wrapped in GlobalLayoutOnceListener. The record-buttons listener below
        // is added without that wrapper.
        view.viewTreeObserver.addOnGlobalLayoutListener(GlobalLayoutOnceListener(view, layoutListener))

        recordButtonsLayout.viewTreeObserver.addOnGlobalLayoutListener(
            RecordButtonsLayoutListener(
                this
            )
        )
    }

    override fun onDestroy() {
        // All three steps share one try, so an exception from the recorder release skips the
        // player release.
        try {
            recorder?.recorder?.release()
            audioPlayer.pause()
            audioPlayer.player.release()
        } catch (ignore: Exception) {
            ignore.printStackTrace()
        }
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // The recorder is released, but the player is only paused, so it can be used again after
        // resume.
        try {
            recorder?.recorder?.release()
            audioPlayer.pause()
        } catch (ignore: Exception) {
            ignore.printStackTrace()
        }
    }

    //  Called when record/stop button is clicked
    fun onRecordButtonClick(view: View) {
        when (recordState) {
            RecordState.NONE -> startRecording()

            // The state stays RECORDING here. It only changes when the recorder callback reports
            // onStopped or onError. The two base-class flags are set before the release.
            RecordState.RECORDING -> {
                backClickIntercepted = true
                topClickBlocked = true
                recorder?.recorder?.release()
            }

            // A take already exists, so the user confirms the overwrite through a dialog.
            // SoundRecordStopAction receives this activity.
            RecordState.STOPPED -> {
                DialogHelper.createConfirmationDialog(
                    this@QRSoundRecordActivity,
                    getString(R.string.dialog_qr_record_overwrite_title),
                    getString(R.string.dialog_qr_record_overwrite_desc),
                    getString(R.string.ok),
                    getString(R.string.cancel),
                    NoOpAction,
                    SoundRecordStopAction(this@QRSoundRecordActivity)
                ).show()
            }
            else -> {

            }
        }
    }

    // Called when play/pause button is clicked
    fun onPlayButtonClick(view: View) {
        when (recordState) {
            // The state becomes PLAYING before play is called, so updateUi shows Pause at once. If
            // play throws, the state goes back to STOPPED and a toast is shown.
            RecordState.STOPPED -> {
                outputPath?.run {
                    recordState = RecordState.PLAYING
                    updateUi()
                    try {
                        audioPlayer.play(this@run, SoundRecordEventHandler(this@QRSoundRecordActivity))
                    } catch (ignore: Exception) {
                        recordState = RecordState.STOPPED
                        updateUi()
                        Toast.makeText(
                            this@QRSoundRecordActivity,
                            getString(R.string.qr_code_audio_file_not_available),
                            Toast.LENGTH_LONG
                        ).show()
                        ignore.printStackTrace()
                    }
                } ?: Toast.makeText(
                    this@QRSoundRecordActivity,
                    getString(R.string.qr_code_audio_file_not_available),
                    Toast.LENGTH_LONG
                ).show()
            }

            // Only pauses. The state is not changed here.
            RecordState.PLAYING -> audioPlayer.pause()
            else -> {

            }
        }
    }

    //  Called when help button is clicked
    fun onHelpButtonClick(view: View) {
        showHelpDialog { }
    }

    //  Starts recording audio to file
    fun startRecording() {
        // Without RECORD_AUDIO permission, a non-cancelable explanation dialog is shown instead.
        // Its OK button goes to RecordAudioPermissionClickListener, and no recording starts.
        if (ActivityCompat.checkSelfPermission(
                this@QRSoundRecordActivity,
                Manifest.permission.RECORD_AUDIO
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            // Explain to the user why we need to record audio
            val dialogBuilder = AlertDialog.Builder(this@QRSoundRecordActivity)
            dialogBuilder.setMessage(getString(R.string.custom_audio_permission_required_dialog_content))
                .setCancelable(false)
                .setPositiveButton(
                    R.string.custom_permissions_dialog_ok,
                    RecordAudioPermissionClickListener(this@QRSoundRecordActivity)
                )
            // Showing a dialog on a destroyed or finishing activity fails with a window token
            // error, so this case is skipped.
            if (!isDestroyed && !isFinishing) dialogBuilder.show()
            return
        }
        val path = "${externalCacheDir?.absolutePath}/audioQRSoundRecord"
        recorder = RecorderFactory(RecorderFactory.RecordingFormat.WAV)
        // Inside run, the name recorder resolves to the factory's own recorder member, not this
        // activity's property.
        recorder?.run {
            val audioRecorder = recorder

            val callback = object : Recorder.RecorderCallback {
                override fun onStarted() {
                    // This depends on recordState already being RECORDING when the callback runs.
                    // If it runs earlier, the player's duration would be used.
                    startProgressTimer(this@QRSoundRecordActivity)
                }

                override fun onStopped(outPath: String) {
                    outputPath = outPath
                    // Display timer
                    txtEndTime.text =
                        txtCurrentTime.text
                    recordState = RecordState.STOPPED
                    updateUi()
                    // The qualified name is needed here, because plain recorder inside run refers
                    // to the factory's member.
                    this@QRSoundRecordActivity.recorder = null
                }

                override fun onError(errorMessage: String) {
                    // Going to NONE makes updateUi clear outputPath, so a failed take leaves
                    // nothing to play.
                    recordState = RecordState.NONE
                    updateUi()
                    Toast.makeText(this@QRSoundRecordActivity, errorMessage, Toast.LENGTH_LONG).show()
                }
            }

            audioRecorder.startRecording(path, 22050, 1, 16, callback)
        }

        // This is set after startRecording is called on the recorder. Buttons switch to their
        // recording look even before onStarted arrives.
        recordState = RecordState.RECORDING
        updateUi()
    }

    fun stopRecording() {
        // Stops the factory's inner recorder. The call after this begins a new take, which again
        // goes through the permission check.
        recorder?.run {
            recorder.stopRecording()
        }
        startRecording()
    }

    //  Called when activity needs updating its UI
    fun updateUi() {
        when (recordState) {
            RecordState.NONE -> {
                // Any change to NONE discards the saved path, so Play and OK stay disabled until a
                // new take finishes.
                outputPath = null
                recordState = RecordState.NONE
                resetProgress()
                // The idle and recording labels show a 10000 ms limit.
                txtEndTime.text = CommonUtils.formatDuration(10000)
                txtRecord.text = getString(R.string.record)
                txtPlay.text = getString(R.string.play)
                setTextColorRes(R.color.recordingProgressColor, txtRecord)
                txtRecord.alpha = 1f
                txtPlay.alpha = 0.5f
                btnRecord.enableImageButton()
                btnPlay.disableImageButton()
                btnRecord.setImageResource(R.drawable.ic_audiorecord_redbtn)
                btnPlay.setImageResource(R.drawable.ic_playbackaudio_darkgreybtn)
                btnOk.disableButton()
            }

            // Record is disabled during playback. Only Play, now showing Pause, stays active.
            RecordState.PLAYING -> {
                recordState = RecordState.PLAYING
                resetProgress()
                txtPlay.text = getString(R.string.pause)
                txtRecord.alpha = 0.5f
                txtPlay.alpha = 1f
                setTextColorRes(R.color.recordingProgressColor, txtRecord)
                btnRecord.disableImageButton()
                btnPlay.enableImageButton()
                btnRecord.setImageResource(R.drawable.ic_audiorecord_redbtn)
                btnPlay.setImageResource(R.drawable.ic_pauseaudio_green_btn)
                btnOk.disableButton()
            }

            RecordState.RECORDING -> {
                recordState = RecordState.RECORDING
                txtEndTime.text = CommonUtils.formatDuration(10000)
                resetProgress()
                setTextColorRes(R.color.colorText, txtRecord)
                txtRecord.text = getString(R.string.stop)
                txtPlay.text = getString(R.string.play)
                txtRecord.alpha = 1f
                txtPlay.alpha = 0.5f
                btnRecord.enableImageButton()
                btnPlay.disableImageButton()
                btnRecord.setImageResource(R.drawable.ic_stopaudio_stopbtn)
                btnPlay.setImageResource(R.drawable.ic_playbackaudio_darkgreybtn)
                btnOk.disableButton()
            }

            // OK is enabled here directly, with the purple fill, rather than through an enable
            // helper. This is the only state in which OK can be pressed.
            RecordState.STOPPED -> {
                recordState = RecordState.STOPPED
                resetProgress()
                setTextColorRes(R.color.colorText, txtEndTime)
                setTextColorRes(R.color.recordingProgressColor, txtRecord)
                txtRecord.text = getString(R.string.re_record)
                txtPlay.text = getString(R.string.play)
                txtRecord.alpha = 1f
                txtPlay.alpha = 1f
                btnRecord.enableImageButton()
                btnPlay.enableImageButton()
                btnRecord.setImageResource(R.drawable.ic_audiorecord_redbtn)
                btnPlay.setImageResource(R.drawable.ic_playbackaudio_darkgreybtn)
                btnOk.isEnabled = true
                btnOk.setBackgroundResource(R.drawable.drawable_rounded_box_fill_purple)
                btnOk.alpha = 1f
            }
        }
    }

    /**
     * Sets the elapsed label to the min_time_qr_record string and zeroes both bar layers. It is
     * called on every state change.
     */
    fun resetProgress() {
        txtCurrentTime.text = getString(R.string.min_time_qr_record)
        progressBar.progress = 0
        progressBar.secondaryProgress = 0
    }

    /**
     * Changes only isEnabled and alpha. The image-button versions below also change isClickable.
     */
    fun Button.disableButton() {
        isEnabled = false
        alpha = 0.5f
    }

    fun ImageButton.disableImageButton() {
        isEnabled = false
        isClickable = false
        alpha = 0.5f
    }

    fun ImageButton.enableImageButton() {
        isEnabled = true
        isClickable = true
        alpha = 1f
    }

    fun setTextColorRes(@ColorRes color: Int, view: TextView) =
        view.setTextColor(ContextCompat.getColor(this, color))

    /**
     * Only results for request code 4 that return RESULT_OK with data are handled.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 4 && resultCode == RESULT_OK && data != null) {
            //Redo clicked
            if (data.getBooleanExtra("isNavigatedFromRedo", false)) {
                // The result came through redo, so this screen closes without setting a result.
                finish()
            } else if (data.getBooleanExtra("isQREditCompleted", false)) {
                // The completion flag and the QRCodeProperties are copied into this activity's own
                // intent, which becomes its result for the caller.
                intent.putExtra("isQREditCompleted", true)
                val qrCodeProperties: QRCodeProperties? = data.getParcelableExtra("qrProperties")
                intent.putExtra("qrProperties", qrCodeProperties)
                setResult(RESULT_OK, intent)
                finish()
            }
        }
    }
}
