/*
 * Shows a preview of a QR code's content, chosen by an integer previewType in the starting intent:
 * a web page for URL and map codes, an audio player for sound codes, or the contents of a text
 * file for text codes. onCreate reads the intent extras and runs one branch that switches layouts
 * on and off, loads the web view or the edit-screen image, and fills in the expiry text. In
 * print-history mode, the imageType code of the PrintHistory extra picks the content, and a View
 * Information dialog replaces the redo and OK buttons. The OK button opens QREditActivity with
 * request code 5, and onActivityResult passes its redo or edit-complete result back to this
 * activity's caller. The mutable fields qrContent, audioPlaying and audioPlayer link the play
 * button, the player callbacks and the lifecycle methods.
 */
package com.elsadex.instaxwide.ui.qrcode

import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Layout
import android.text.method.ScrollingMovementMethod
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout

import com.bumptech.glide.Glide

import com.elsadex.weldevikLinkWide.R

import com.google.firebase.crashlytics.FirebaseCrashlytics

import app.print.history.PrintHistory
import app.qr.help.BaseHelpDialogActivity
import app.qr.help.DismissDialogRunnable
import app.qr.help.SslErrorDialogRunnable
import app.qr.help.TouchConsumeListener
import app.audio.media.StreamPlayer
import app.print.qrcode.model.QRCodeProperties
import app.print.qrcode.ContentType
import app.print.qrcode.QrCodeHelper
import app.dialog.AppPreferences
import app.dialog.ConfirmCallbackClickListener
import app.dialog.CustomWebViewClient
import app.dialog.DialogHelper
import app.dialog.readTextFile

import ext.android.net.getAbsoluteUriPath

import java.io.File
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class QRPreviewActivity : BaseHelpDialogActivity() {
    /**
     * Created only in the SOUND branch and in print-history imageType 2, so any other code path
     * must check isInitialized first, as onDestroy does.
     */
    private lateinit var audioPlayer: StreamPlayer
    /**
     * Set once in onCreate from the integer extra and read later by loadEditScreenImage to decide
     * how the shared QR image URI is turned into a file path.
     */
    private var previewType: PreviewType = PreviewType.BROWSER
    /**
     * Nothing in this class reassigns it, so helpType always reports URL_PRINT, whatever kind of
     * content is being previewed.
     */
    private var printType : ContentType = ContentType.URL_PRINT
    private var qrProperties: QRCodeProperties? = null
    /**
     * The path or URL being previewed: a web URL, an audio path handed to playAudio, or a text
     * file path; null when the source entity or properties are absent.
     */
    private var qrContent: String? = null
    /**
     * Set true only by the player's onReady callback and false on error, end or failure. It
     * decides whether pause() is called in onPause, onDestroy, redo and OK.
     */
    private var audioPlaying: Boolean = false
    /**
     * Read back from the extras with its own initial false as the default, so a missing extra
     * keeps the full OK flow that opens the editor.
     */
    private var fromQrEdit: Boolean = false
    private var imageHistory: PrintHistory? = null

    override fun helpType(): ContentType {
        return printType
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_qr_preview)

        setActionBarTitle(getString(R.string.qr_preview_title))
        topClickBlocked = true

        // get intent data
        qrProperties = intent.getParcelableExtra("qrProperties")
        // The safe cast yields null when the extra is missing or has another type, which makes
        // every later imageHistory?. chain fall through to empty text or the default layout.
        imageHistory = intent.getSerializableExtra("imageHistory") as? PrintHistory
        fromQrEdit = intent.getBooleanExtra("isFromQREditScreen", fromQrEdit)
        // Maps the literal codes 1, 2 and 3 to SOUND, CUSTOM_TEXT and PRINT_HISTORY. Any other
        // value, including a missing extra (default 0), gives BROWSER.
        previewType = when (intent.getIntExtra("previewType", 0)) {
            1 -> PreviewType.SOUND
            2 -> PreviewType.CUSTOM_TEXT
            3 -> PreviewType.PRINT_HISTORY
            else -> PreviewType.BROWSER
        }

        // apply text justification on android O and above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Both branches set inter-word justification, so every device on O or later gets the
            // same mode on the balloon text.
            when {
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q -> {
                    findViewById<TextView>(R.id.txtBalloon).justificationMode = Layout.JUSTIFICATION_MODE_INTER_WORD
                }
                else -> {
                    findViewById<TextView>(R.id.txtBalloon).justificationMode = Layout.JUSTIFICATION_MODE_INTER_WORD
                }
            }
        }

        when (previewType) {
            PreviewType.BROWSER -> {
                // The map flag picks the map balloon text and its own shown-once preference key
                // instead of the URL ones.
                showBalloonPopup(PreviewType.BROWSER, qrProperties?.printType == ContentType.MAP_PRINT)
                findViewById<LinearLayout>(R.id.qrPreviewButtonLayout).show()
                findViewById<Button>(R.id.btnViewInformation).hideWithGone()

                qrContent = qrProperties?.contentSourcePath

                // When the properties or their path are null, no page is loaded and no progress
                // dialog appears, but the URL layout stays in its default visibility.
                qrContent?.let { url ->
                    loadWebPreview(url)
                }
            }

            PreviewType.SOUND -> {
                showBalloonPopup(PreviewType.SOUND, false)
                qrContent = qrProperties?.contentSourcePath
                findViewById<Button>(R.id.btnViewInformation).hideWithGone()
                findViewById<ConstraintLayout>(R.id.qrUrlPreviewLayout).hideWithGone()
                findViewById<LinearLayout>(R.id.qrPreviewButtonLayout).show()
                findViewById<ConstraintLayout>(R.id.qrSoundPreviewLayout).show()

                loadEditScreenImage()

                // Formats the current time as a UTC timestamp string only so that addYearsToDate
                // can parse it back with the same pattern and add two years.
                val dt = Date()
                var sdf: SimpleDateFormat? = null
                var strDt = ""
                try {
                    sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.getDefault())
                    sdf.timeZone = TimeZone.getTimeZone("UTC")
                    strDt = sdf.format(dt)
                } catch (ex: ParseException) {
                    ex.printStackTrace()
                }

                // The shown expiry is always two years after now, formatted by addYearsToDate as a
                // date without a time part.
                val expiryMsg = getString(R.string.qr_preview_browse_period) + " " + addYearsToDate(strDt, 2)
                findViewById<TextView>(R.id.txtExpiryDate).text = expiryMsg

                audioPlayer = StreamPlayer(this)

                // For new sound content the download button follows the app-wide preference; in
                // print-history mode the saved entity's own flag decides instead.
                if (!AppPreferences.getInstance().isSoundCheckDownloadEnabled) {
                    findViewById<Button>(R.id.btnDownload).hideWithGone()
                }
            }

            PreviewType.CUSTOM_TEXT -> {
                showBalloonPopup(PreviewType.CUSTOM_TEXT, false)
                qrContent = qrProperties?.contentSourcePath
                // The file is read once. Its line count caps maxLines so that the TextView grows
                // to fit the message exactly, for example three lines of text give maxLines 3.
                val fileContent = qrContent?.let { path -> readTextFile(path) }
                findViewById<TextView>(R.id.txtCustomMessage).apply { maxLines = countLines(fileContent) }
                findViewById<TextView>(R.id.txtCustomMessage).text = fileContent
                findViewById<TextView>(R.id.txtCustomMessage).show()
                findViewById<Button>(R.id.btnViewInformation).hideWithGone()
                findViewById<ConstraintLayout>(R.id.qrUrlPreviewLayout).hideWithGone()

                findViewById<LinearLayout>(R.id.qrPreviewButtonLayout).show()
                findViewById<ConstraintLayout>(R.id.qrSoundPreviewLayout).show()

                loadEditScreenImage()

                val dt = Date()
                var sdf: SimpleDateFormat? = null
                var strDt = ""
                try {
                    sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.getDefault())
                    sdf.timeZone = TimeZone.getTimeZone("UTC")
                    strDt = sdf.format(dt)
                } catch (ex: ParseException) {
                    ex.printStackTrace()
                }

                // Same two-year rule as the SOUND branch, with the text-print label in front.
                val expiryMsg =
                    getString(R.string.qr_preview_text_print_expiration_date_text) + " " + addYearsToDate(strDt, 2)
                findViewById<TextView>(R.id.txtExpiryDate).text = expiryMsg

                findViewById<Button>(R.id.btnDownload).setText(R.string.qr_preview_text_print_download_btn)
                // Text content has nothing to play, so the play button is removed and its click
                // handler cannot be reached from this screen.
                findViewById<ImageButton>(R.id.btnPlay).hideWithGone()

                if (!AppPreferences.getInstance().isSoundCheckDownloadEnabled) {
                    findViewById<Button>(R.id.btnDownload).hideWithGone()
                }
            }

            PreviewType.PRINT_HISTORY -> {
                // History mode has no balloon and no redo or OK row; only the View Information
                // button remains to show details.
                findViewById<ImageView>(R.id.imageTopButton).hide()
                findViewById<ConstraintLayout>(R.id.qrBalloonLayout).hideWithGone()
                findViewById<LinearLayout>(R.id.qrPreviewButtonLayout).hideWithGone()
                findViewById<Button>(R.id.btnViewInformation).show()

                // The imageType code picks both the entity to read and the layout. Any code other
                // than 1, 2, 4 or 5 leaves the layouts at their defaults and qrContent null.
                when (imageHistory?.imageHistory?.imageType) {
                    1 -> {
                        qrContent = imageHistory?.customUrlEntity?.qrCodeUrlPath
                        qrContent?.let { url ->
                            loadWebPreview(url)
                        }
                    }
                    // Map history entries are shown through the same web preview as custom URLs,
                    // using the saved map URL.
                    4 -> {
                        qrContent = imageHistory?.mapPrintEntity?.googleMapUrl
                        qrContent?.let { url ->
                            loadWebPreview(url)
                        }
                    }
                    2 -> {
                        findViewById<ConstraintLayout>(R.id.qrUrlPreviewLayout).hideWithGone()
                        findViewById<ConstraintLayout>(R.id.qrSoundPreviewLayout).show()

                        val soundCheki = imageHistory?.soundChekiEntity
                        qrContent = soundCheki?.savedAudioPath
                        // The expiry comes from the saved entity. If that is null,
                        // formatExpiryDate falls back to the print date plus two years.
                        val expiryMsg =
                            getString(R.string.qr_preview_browse_period) + " " + formatExpiryDate(soundCheki?.expiryDate)
                        findViewById<TextView>(R.id.txtExpiryDate).text = expiryMsg

                        loadEditScreenImage()

                        // Created here as well as in SOUND, because history playback goes through
                        // the same onPlayButtonClick and playAudio path.
                        audioPlayer = StreamPlayer(this)

                        // A null entity leaves the download button visible; it is hidden only when
                        // an entity exists and explicitly disallows download.
                        if (soundCheki != null && !soundCheki.isDownloadEnabled) {
                            findViewById<Button>(R.id.btnDownload).hideWithGone()
                        }
                    }

                    5 -> {
                        findViewById<ConstraintLayout>(R.id.qrUrlPreviewLayout).hideWithGone()
                        findViewById<ConstraintLayout>(R.id.qrSoundPreviewLayout).show()

                        val customText = imageHistory?.customTextPrintEntity
                        qrContent = customText?.savedTextPath
                        val fileContent = qrContent?.let { path -> readTextFile(path) }
                        findViewById<TextView>(R.id.txtCustomMessage).apply { maxLines = countLines(fileContent) }
                        findViewById<TextView>(R.id.txtCustomMessage).text = fileContent
                        findViewById<TextView>(R.id.txtCustomMessage).show()

                        // Uses the text-print label and the same expiry fallback chain as
                        // imageType 2.
                        val expiryMsg =
                            getString(R.string.expire_date_qr_code_with_text_print_history) + " " + formatExpiryDate(
                                customText?.expiryDate
                            )
                        findViewById<TextView>(R.id.txtExpiryDate).text = expiryMsg

                        loadEditScreenImage()

                        findViewById<Button>(R.id.btnDownload).setText(R.string.qr_preview_text_print_download_btn)
                        findViewById<ImageButton>(R.id.btnPlay).hideWithGone()

                        if (customText != null && !customText.isDownloadEnabled) {
                            findViewById<Button>(R.id.btnDownload).hideWithGone()
                        }
                    }
                }
            }
        }

        // Gathers the balloon close, play, redo and OK controls for setTouchAlpha. findViewById
        // looks them up even when their layout is hidden.
        val clickViewsList: Array<View> = arrayOf(
            findViewById(R.id.btnCloseBalloonButtonView),
            findViewById(R.id.btnPlay),
            findViewById(R.id.btnRedo),
            findViewById(R.id.btnOk)
        )

        setTouchAlpha(clickViewsList)

    }

    /**
     * pause() runs only if playback is active, which implies playAudio already used an initialized
     * player. release() is guarded separately because the player may never have been created.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (audioPlaying)
            audioPlayer.pause()
        if (::audioPlayer.isInitialized) audioPlayer.player.release()
    }

    override fun onPause() {
        super.onPause()
        if (audioPlaying)
            audioPlayer.pause()
    }

    /**
     * Request code 5 matches the one used in onOkButtonClick. A redo flag from the editor takes
     * precedence over an edit-complete flag, and either one is copied into this activity's own
     * intent and returned as RESULT_OK.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 5) {
            if (resultCode == RESULT_OK && data != null) {
                val isNavigatedFromRedo = data.getBooleanExtra("isNavigatedFromRedo", false)
                if (isNavigatedFromRedo) {
                    intent.putExtra("isNavigatedFromRedo", true)
                    setResult(RESULT_OK, intent)
                    finish()
                } else {
                    val isQREditCompleted = data.getBooleanExtra("isQREditCompleted", false)
                    if (isQREditCompleted) {
                        intent.putExtra("isQREditCompleted", true)
                        // The edited properties replace the ones this screen was started with, so
                        // the caller receives the editor's version.
                        val newQrProperties = data.getParcelableExtra<QRCodeProperties>("qrProperties")
                        intent.putExtra("qrProperties", newQrProperties)
                        setResult(RESULT_OK, intent)
                        finish()
                    }
                }
            }
        }
    }

    /**
     * Posts the dismissal to the main looper 500 ms later and does nothing if the dialog is
     * already hidden, so repeated page-finished or error callbacks do not schedule a dismiss for a
     * dialog that is gone.
     */
    private fun Dialog.dismissDelayed() {
        if (this.isShowing) {
            val handler = Handler(Looper.getMainLooper())
            handler.postDelayed(DismissDialogRunnable(this), 500)
        }
    }

    /**
     * Shows a blocking progress dialog, configures the WebView, and loads the URL. The dialog is
     * removed by the client's page-finished or error callback, and an SSL error schedules a
     * separate dialog after one second.
     */
    private fun loadWebPreview(qrText: String) {
        val clickButtons: Array<View> = arrayOf(
            findViewById(R.id.btnOk),
            findViewById(R.id.btnRedo)
        )
        setTouchAlpha(clickButtons)

        findViewById<ConstraintLayout>(R.id.qrUrlPreviewLayout).show()
        findViewById<ConstraintLayout>(R.id.qrSoundPreviewLayout).hideWithGone()

        // Touch events on the preview are routed to TouchConsumeListener.INSTANCE instead of the
        // WebView's default handling.
        findViewById<WebView>(R.id.webView).setOnTouchListener(TouchConsumeListener.INSTANCE)

        val progressDialog = Dialog(this@QRPreviewActivity, R.style.AppTheme_Dialog_Progress)
        progressDialog.setContentView(R.layout.image_progress)
        progressDialog.findViewById<TextView>(R.id.progressText).text = null
        // Not cancelable, so the user waits until a finished or error callback dismisses it.
        progressDialog.setCancelable(false)
        progressDialog.show()

        findViewById<WebView>(R.id.webView).apply {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null)
            // Alpha 1 out of 255 gives an almost invisible black background behind the page.
            setBackgroundColor(Color.argb(1, 0, 0, 0))
            settings.apply {
                domStorageEnabled = true
                setJavaScriptEnabled(true)
                loadWithOverviewMode = true
                useWideViewPort = true
                allowContentAccess = true
                loadsImagesAutomatically = true
                cacheMode = WebSettings.LOAD_DEFAULT
                mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
            }
            loadUrl(qrText)
            // The error callback dismisses the progress dialog and records a non-fatal exception
            // with error code 2113 and the web error's description and code. The finished callback
            // only dismisses the dialog.
            webViewClient = CustomWebViewClient(
                onPageFinishedCallback = {
                    progressDialog.dismissDelayed()
                },
                onReceivedErrorCallback = { webError ->
                    progressDialog.dismissDelayed()
                    val errDesc = "webView error: ${webError?.description} (err: ${webError?.errorCode})"
                    val error = Exception()
                    Log.e("WeldevikWide", "E: $error, err code: 2113, desc: $errDesc")
                    val crashlytics = FirebaseCrashlytics.getInstance()
                    crashlytics.setCustomKey("nserror-code", 2113)
                    crashlytics.setCustomKey("nserror-domain", "com.example.printapp")
                    crashlytics.setCustomKey("NSLocalizedDescription", errDesc)
                    crashlytics.recordException(error)
                },
                onSslErrorCallback = {
                    val handler = Handler(Looper.getMainLooper())
                    handler.postDelayed(SslErrorDialogRunnable(this@QRPreviewActivity), 1000)
                }
            )
        }
    }

    /**
     * Any exception thrown synchronously by play() restores the play button, clears audioPlaying
     * and shows the not-available toast. Later failures come through onError instead.
     */
    private fun playAudio(audioUrl: String) {
        try {
            audioPlayer.play(audioUrl, object : StreamPlayer.PlayerCallback {
                override fun onReady() {
                    audioPlaying = true
                }

                override fun onError(msg: String) {
                    audioPlaying = false
                    findViewById<ImageButton>(R.id.btnPlay).show()
                    Toast.makeText(this@QRPreviewActivity, msg, Toast.LENGTH_LONG).show()
                }

                override fun onEnded() {
                    audioPlaying = false
                    findViewById<ImageButton>(R.id.btnPlay).show()
                }
            })
        } catch (ex: Exception) {
            findViewById<ImageButton>(R.id.btnPlay).show()
            audioPlaying = false
            Toast.makeText(this@QRPreviewActivity, getString(R.string.qr_code_audio_file_not_available), Toast.LENGTH_LONG)
                .show()
            ex.printStackTrace()
        }
    }

    /**
     * Decodes the shared QrCodeHelper.qrCodeUri image and shows a cropped copy. If the URI is
     * null, nothing is shown and a non-fatal error with code 2112 is recorded instead.
     */
    private fun loadEditScreenImage() {
        val imageTarget = QrCodeHelper.qrCodeUri?.let {
            var editScreenBitmap: Bitmap? = null
            try {
                // In history mode the URI's string form is used directly as a file path; otherwise
                // getAbsoluteUriPath converts the URI first.
                val uri = when (previewType) {
                    PreviewType.PRINT_HISTORY -> File(it.toString())
                    else -> it.getAbsoluteUriPath()
                }
                val srcBm = BitmapFactory.decodeFile(uri.path)
                // Scales to 1260x840 without filtering, then crops 1182x750 starting at (39, 45).
                // That removes 39 px from the left and right (39+1182+39=1260) and 45 px from the
                // top and bottom (45+750+45=840).
                val scaledBmp = Bitmap.createScaledBitmap(srcBm, 1260, 840, false)
                val destBmp = Bitmap.createBitmap(scaledBmp, 39, 45, 1182, 750)
                scaledBmp.recycle()
                // If decoding returns null or any step throws, editScreenBitmap stays null, and
                // Glide is still asked to load that null value.
                editScreenBitmap = destBmp
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
            Glide.with(this)
                .load(editScreenBitmap)
                .into(findViewById<ImageView>(R.id.editScreenImageView))
        }

        // imageTarget is null only when qrCodeUri is null, because the let block otherwise returns
        // Glide's target.
        if (imageTarget == null) {
            val errDesc = "QR edit screen image uri not available in qr preview activity"
            val error = Exception()
            Log.e("WeldevikWide", "E: $error, err code: 2112, desc: $errDesc")
            val crashlytics = FirebaseCrashlytics.getInstance()
            crashlytics.setCustomKey("nserror-code", 2112)
            crashlytics.setCustomKey("nserror-domain", "com.example.printapp")
            crashlytics.setCustomKey("NSLocalizedDescription", errDesc)
            crashlytics.recordException(error)
        }
    }

    /**
     * Each content kind has its own preference key, so each balloon appears at most once while
     * that flag stays stored. The flag is written as soon as the balloon is shown, not when it is
     * closed. PRINT_HISTORY never reaches this method, and the else branch does nothing.
     */
    private fun showBalloonPopup(type: PreviewType, isMapPrint: Boolean) {
        when (type) {
            PreviewType.BROWSER -> {
                if (isMapPrint) {
                    AppPreferences.getInstance().preferences.getBoolean("mapPrintPreviewBalloonPopupShown", false)
                        .run {
                            if (!this) {
                                findViewById<ConstraintLayout>(R.id.qrBalloonLayout).show()
                                AppPreferences.getInstance().preferences.edit()
                                    .putBoolean("mapPrintPreviewBalloonPopupShown", true).apply()
                                findViewById<TextView>(R.id.txtBalloon).text =
                                    getString(R.string.qr_balloon_map_popup_content)
                            }
                        }
                } else {
                    AppPreferences.getInstance().preferences.getBoolean("urlPreviewBalloonPopupShown", false)
                        .run {
                            if (!this) {
                                findViewById<ConstraintLayout>(R.id.qrBalloonLayout).show()
                                AppPreferences.getInstance().preferences.edit()
                                    .putBoolean("urlPreviewBalloonPopupShown", true).apply()
                                findViewById<TextView>(R.id.txtBalloon).text =
                                    getString(R.string.qr_balloon_url_popup_content)
                            }
                        }
                }
            }
            PreviewType.SOUND -> {
                AppPreferences.getInstance().preferences.getBoolean("soundPreviewBalloonPopupShown", false)
                    .run {
                        if (!this) {
                            findViewById<ConstraintLayout>(R.id.qrBalloonLayout).show()
                            AppPreferences.getInstance().preferences.edit()
                                .putBoolean("soundPreviewBalloonPopupShown", true).apply()
                            findViewById<TextView>(R.id.txtBalloon).text =
                                getString(R.string.qr_balloon_sound_popup_content)
                        }
                    }
            }
            PreviewType.CUSTOM_TEXT -> {
                AppPreferences.getInstance().preferences.getBoolean("textPrintPreviewBalloonPopupShown", false)
                    .run {
                        if (!this) {
                            findViewById<ConstraintLayout>(R.id.qrBalloonLayout).show()
                            AppPreferences.getInstance().preferences.edit()
                                .putBoolean("textPrintPreviewBalloonPopupShown", true).apply()
                            findViewById<TextView>(R.id.txtBalloon).text =
                                getString(R.string.qr_balloon_text_popup_content)
                        }
                    }
            }
            else -> {
            }
        }
    }

    /**
     * A saved expiry string is only reformatted to a date without a time part (0 years added).
     * Without it, the history's printed date plus two years is used. If both are missing, ""
     * reaches addYearsToDate, whose parse fails, and the result is "".
     */
    private fun formatExpiryDate(strDt: String?): String {
        strDt?.let {
            return addYearsToDate(strDt, 0)
        }
        val dt: String = imageHistory?.imageHistory?.printedDate?.let {
            var sdf: SimpleDateFormat? = null
            var strDt = ""
            try {
                sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.getDefault())
                sdf.timeZone = TimeZone.getTimeZone("UTC")
                strDt = sdf.format(it)
            } catch (ex: ParseException) {
                ex.printStackTrace()
            }

            strDt
        } ?: ""

        return addYearsToDate(dt, 2)
    }

    /**
     * forTextPrint only chooses the label; the date always comes from formatExpiryDate.
     */
    private fun getExpiryMessage(strDt: String?, forTextPrint: Boolean): String {
        return if (forTextPrint) {
            getString(R.string.expire_date_qr_code_with_text_print_history) + " " + formatExpiryDate(
                strDt
            )
        } else {
            getString(R.string.qr_preview_browse_period) + " " + formatExpiryDate(strDt)
        }
    }

    /**
     * The password line is added only when the history's appRegion is 1. Any other region, or a
     * missing history, returns null so the caller leaves the line out.
     */
    private fun getPasswordLine(passwordStr: String?): String? {
        return when (imageHistory?.imageHistory?.appRegion) {
            1 -> {
                getString(R.string.password) + " : " + passwordStr
            }
            else -> {
                null
            }
        }
    }

    private fun getDownloadSettingText(isDownloadEnabled: Boolean): String {
        return if (isDownloadEnabled) {
            getString(R.string.qr_preview_view_info_download_settings) + " " + getString(
                R.string.allow
            )
        } else {
            getString(R.string.qr_preview_view_info_download_settings) + " " + getString(
                R.string.do_not_allow
            )
        }
    }

    // A trailing line break does not count as an extra line
    private fun countLines(lines: String?): Int {
        // Examples: "a\nb\n" drops the final newline and splits to 2; "a\nb" also gives 2; ""
        // splits to one empty item and gives 1; null gives 1.
        return lines?.let {
            if (it.endsWith("\n")) {
                it.dropLast(1).split("\n".toRegex()).size
            } else {
                it.split("\n".toRegex()).size
            }
        } ?: 1
    }

    /**
     * Parses a UTC timestamp in the pattern yyyy-MM-dd'T'HH:mm:ss.SSS, adds whole years in a UTC
     * Calendar, and returns only yyyy-MM-dd. A null or unparsable input returns "".
     */
    private fun addYearsToDate(strDt: String?, yearsToAdd: Int): String {
        strDt?.let {
            var date: Date? = null
            try {
                val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.getDefault())
                sdf.timeZone = TimeZone.getTimeZone("UTC")
                date = sdf.parse(strDt)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }

            date?.let {
                val c = Calendar.getInstance()
                c.timeZone = TimeZone.getTimeZone("UTC")
                c.time = date
                // Calendar.add moves a leap-day date in a target year without Feb 29 to the 28th
                // instead of overflowing into March.
                c.add(Calendar.YEAR, yearsToAdd)

                // This formatter has no time zone set, so the day is printed in the device's
                // default zone.
                val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                return sdf.format(c.time)
            }
        }

        return ""
    }

    /**
     * Cancel runs the no-op RedoCancelCallback. Confirm flags isNavigatedFromRedo on this
     * activity's intent, returns it as RESULT_OK, pauses any playback and finishes.
     */
    fun onRedoButtonClick(v: View) {
        DialogHelper.createConfirmationDialog(
            this,
            getString(R.string.dialog_qr_preview_redo_confirmation_title),
            getString(R.string.dialog_qr_preview_redo_confirmation_desc),
            getString(R.string.ok),
            getString(R.string.cancel),
            negativeButtonCallback = RedoCancelCallback,
            positiveButtonCallback = {
                intent.putExtra("isNavigatedFromRedo", true)
                setResult(RESULT_OK, intent)
                if (audioPlaying) audioPlayer.pause()
                finish()
            }
        ).show()
    }

    fun onOkButtonClick(v: View) {
        // When opened from the editor, OK just closes this screen, returns no result and leaves
        // any playback as it is.
        if (fromQrEdit) {
            finish()
            return
        }

        if (audioPlaying) audioPlayer.pause()
        val qrCodeProperties = qrProperties

        // Passes the current properties to the editor; the result comes back through
        // onActivityResult with request code 5.
        val intent = Intent(this@QRPreviewActivity, QREditActivity::class.java).apply {
            putExtra("qrProperties", qrCodeProperties)
            putExtra("qrContent", false)
        }
        startActivityForResult(intent, 5)
    }

    fun onViewInformationButtonClick(v: View) {
        // Builds the dialog text from the imageType code: a URL title plus the URL for codes 1 and
        // 4, and the expiry, download setting and optional password lines for codes 2 and 5. A
        // missing entity or any other code gives an empty string.
        val dialogText = when (imageHistory?.imageHistory?.imageType) {
            4 -> {
                getString(R.string.qr_preview_view_info_URL_title) + "\n" + imageHistory?.mapPrintEntity?.googleMapUrl
            }
            1 -> {
                getString(R.string.qr_preview_view_info_URL_title) + "\n" + imageHistory?.customUrlEntity?.qrCodeUrlPath
            }
            2 -> {
                imageHistory?.soundChekiEntity?.let {
                    var infoTxt = ""
                    infoTxt =
                        getExpiryMessage(it.expiryDate, false) + "\n" + getDownloadSettingText(it.isDownloadEnabled)
                    val passwordText = getPasswordLine(it.chinaPassword)
                    if (passwordText != null)
                        infoTxt = infoTxt + "\n" + passwordText
                    infoTxt
                } ?: ""
            }

            5 -> {
                imageHistory?.customTextPrintEntity?.let {
                    var infoTxt = ""
                    infoTxt =
                        getExpiryMessage(it.expiryDate, true) + "\n" + getDownloadSettingText(it.isDownloadEnabled)
                    val passwordText = getPasswordLine(it.chinaPassword)
                    if (passwordText != null)
                        infoTxt = infoTxt + "\n" + passwordText
                    infoTxt
                } ?: ""
            }
            else -> ""
        }

        // A full-screen, untitled dialog with a transparent background. Since it cannot be
        // cancelled, the close image is the only control wired to close it.
        val informationDialog = Dialog(this@QRPreviewActivity).apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            window?.setBackgroundDrawableResource(android.R.color.transparent)
            setCancelable(false)
            setContentView(R.layout.dialog_qr_view_information)
            window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        }

        informationDialog.findViewById<TextView>(R.id.txtDialogContent).text = dialogText
        // A scrolling movement method lets long text scroll inside the fixed dialog area.
        informationDialog.findViewById<TextView>(R.id.txtDialogContent).movementMethod = ScrollingMovementMethod()
        informationDialog.findViewById<ImageView>(R.id.imgCloseButton)
            .setOnClickListener(ConfirmCallbackClickListener(InformationCloseCallback, informationDialog))

        informationDialog.show()
    }

    fun onCloseBalloonButtonClick(v: View) {
        findViewById<ConstraintLayout>(R.id.qrBalloonLayout).hideWithGone()
    }

    /**
     * The play button is hidden before any action and is shown again by a missing path, a thrown
     * exception, or the player's error and end callbacks. When audio is already playing, the click
     * only pauses it.
     */
    fun onPlayButtonClick(v: View) {
        try {
            findViewById<ImageButton>(R.id.btnPlay).hide()
            if (audioPlaying) {
                audioPlayer.pause()
            } else {
                qrContent?.let {
                    playAudio(it)
                } ?: run {
                    findViewById<ImageButton>(R.id.btnPlay).show()
                    Toast.makeText(
                        this@QRPreviewActivity,
                        getString(R.string.qr_code_audio_file_not_available),
                        Toast.LENGTH_LONG
                    )
                        .show()
                }
            }
        } catch (ex: Exception) {
            findViewById<ImageButton>(R.id.btnPlay).show()
            Toast.makeText(this@QRPreviewActivity, getString(R.string.qr_code_audio_file_not_available), Toast.LENGTH_LONG)
                .show()
            ex.printStackTrace()
        }
    }

    /**
     * The int values match the intent codes 0 to 3, but onCreate maps those codes with literals
     * and does not read value.
     */
    enum class PreviewType(val value: Int) {
        BROWSER(0),
        SOUND(1),
        CUSTOM_TEXT(2),
        PRINT_HISTORY(3);

        companion object
    }

    companion object
}
