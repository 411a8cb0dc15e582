/*
 * Collects a URL for a QR code print and hands it to a preview screen. onCreate wires the field to
 * UrlTextWatcher, a paste listener and UrlShareClickListener, with Ok disabled at 0.3 opacity, and
 * urlPattern and tldPattern provide shared checks for the scheme and the domain. startPrint builds
 * the QRCodeProperties and opens the preview through a delayed OpenPreviewTask;
 * showMaxLengthDialog is the other path, which closes the loader and reports the character limit
 * instead. Focus returns to the field on a delay after each resume and after the help dialog, and
 * onActivityResult relays the preview's outcome to the caller.
 */
package com.elsadex.instaxwide.ui.qrcode

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.constraintlayout.widget.ConstraintLayout
import app.qr.help.BaseHelpDialogActivity
import app.qr.help.EditTextFocusRunnable
import app.qr.help.OpenPreviewTask
import app.qr.help.PasteClickListener
import app.qr.help.UrlInputLayoutListener
import app.qr.help.UrlShareClickListener
import app.qr.help.UrlTextWatcher
import app.print.qrcode.ContentType
import app.print.qrcode.model.QRCodeProperties
import app.dialog.AppPreferences
import app.dialog.NullableCallbackClickListener
import app.util.CrashReportHelper
import com.elsadex.weldevikLinkWide.R
import kotlin.text.Regex

class QRURLInputActivity : BaseHelpDialogActivity() {
    private var printType = ContentType.URL_PRINT

    companion object {
        val urlPattern: Regex = Regex("((http|https)://)(www.)?.+")
        val tldPattern = Regex(".*\\.[\\p{L}\\p{M}]+.*") // contains top-level domain
    }

    fun onHelpButtonClick(view: View) {
        // Once the help dialog's callback runs, focus goes back to the URL field after 500 ms.
        showHelpDialog {
            Handler(Looper.getMainLooper()).postDelayed(
                EditTextFocusRunnable(
                    findViewById(
                        R.id.urlEditText
                    ), this@QRURLInputActivity
                ), 500L
            )
        }
    }


    fun startPrint(activity: QRURLInputActivity, loaderDialog: Dialog, url: String) {
        // content takes the url argument while contentSourcePath takes the field's trimmed text,
        // so the two can differ if the caller passes an altered url.
        val params = QRCodeProperties().apply {
            positionX = 0f
            positionY = 0f
            // The code is placed at the origin as a square of 46 in dip units, with each converted
            // size truncated to Int.
            width = CrashReportHelper.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                46f
            ).toInt()
            height = CrashReportHelper.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                46f
            ).toInt()
            color = activity.getColor(R.color.qr_color_1)
            content = url
            printType = ContentType.URL_PRINT
            contentSourcePath =
                activity.findViewById<EditText>(R.id.urlEditText).text.trim().toString()
        }

        // The keyboard is hidden first, and the preview opens 500 ms later on the main looper,
        // taking the loader dialog with it.
        activity.hideKeyboard(activity)
        Handler(Looper.getMainLooper()).postDelayed(
            OpenPreviewTask(activity, params, loaderDialog),
            500L
        )
    }

    fun showMaxLengthDialog(
        activity: QRURLInputActivity,
        loaderDialog: Dialog,
        maxLen: Int,
        isBaiduVersion: Boolean,
    ) {
        // The Baidu- prefix needs both isBaiduVersion and the Chinese-version preference. With
        // maxLen 2000 that gives "(Baidu-2000)", and in every other case "(2000)".
        val maxCharsValue = if (isBaiduVersion) {
            "(" + (if (AppPreferences.getInstance().isChineseVersion) "Baidu-" else "") + "$maxLen" + ")"
        } else {
            "($maxLen)"
        }
        val message =
            activity.getString(R.string.qr_content_max_character_limit_reached) + maxCharsValue

        // The loader is dismissed before the alert is built. The alert is cancelable, and its Ok
        // button's listener is given a null callback.
        loaderDialog.dismiss()

        val positiveButtonText = activity.getString(R.string.ok)

        val builder = AlertDialog.Builder(activity)
        builder.setTitle(activity.getString(R.string.app_name))
        builder.setMessage(message)
        builder.setCancelable(true)
            .setPositiveButton(
                positiveButtonText,
                NullableCallbackClickListener(null)
            )
        builder.show()
    }

    override fun helpType(): ContentType {
        return printType
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Same handling as in the text screen: a redo finishes with no result, and a completed
        // edit returns qrProperties through this activity's launch intent.
        if (requestCode == 4 &&
            resultCode == RESULT_OK && data != null
        ) {
            if (data.getBooleanExtra("isNavigatedFromRedo", false)) {
                finish()
                return
            }

            if (data.getBooleanExtra("isQREditCompleted", false)) {
                intent.putExtra("isQREditCompleted", true)

                val props = data.getParcelableExtra<QRCodeProperties>("qrProperties")

                intent.putExtra("qrProperties", props)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }
    }


    fun onBrowseButtonClick(view: View) {
        try {
            // Inside the try block this local intent shadows the activity's own intent property.
            val intent = Intent(Intent.ACTION_VIEW)

            // The Chinese-version preference selects the Baidu home address; otherwise the default
            // browse address is used.
            intent.data = if (AppPreferences.getInstance().isChineseVersion) Uri.parse(getString(R.string.baidu_home_url)) else Uri.parse(
                getString(R.string.qr_url_browse_default_url)
            )
            startActivity(intent)
        } catch (e: Exception) {
            val errDesc = "Unsupported Url Exception " + e.message
            val err =
                CrashReportHelper.createException("e")
            val errBuilder = CrashReportHelper.newStringBuilder("E: ")
            CrashReportHelper.appendErrorInfo(
                err,
                errBuilder,
                ", err code: ",
                2132,
                ", desc: "
            )
            val crashlytics = CrashReportHelper.logError(
                errBuilder,
                errDesc,
                "WeldevikWide",
                "nserror-code",
                2132
            )
            crashlytics.setCustomKey("nserror-domain", "com.example.photoprinter")
            crashlytics.setCustomKey("NSLocalizedDescription", errDesc)
            crashlytics.recordException(err)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_qr_url_input)
        setActionBarTitle(getString(R.string.qr_url_input_activity_title))

        val root = findViewById<ConstraintLayout>(R.id.rootView)
        root.viewTreeObserver.addOnGlobalLayoutListener(UrlInputLayoutListener(this))

        findViewById<EditText>(R.id.urlEditText).addTextChangedListener(
            UrlTextWatcher(
                this
            )
        )
        // Ok starts disabled at 0.3 opacity.
        with(findViewById<Button>(R.id.btnOk)) {
            isEnabled = false
            alpha = 0.3f
        }

        setTouchAlpha(arrayOf<View>(findViewById(R.id.btnOk), findViewById(R.id.btnHelp)))

        findViewById<Button>(R.id.btnCopyFromClipboard).setOnClickListener(
            PasteClickListener(
                this
            )
        )

        findViewById<Button>(R.id.btnOk).setOnClickListener(
            UrlShareClickListener(
                this
            )
        )
    }

    /**
     * Each resume schedules a refocus of the URL field after 550 ms, so focus also comes back when
     * returning from another screen.
     */
    override fun onResume() {
        super.onResume()
        val editText = findViewById<EditText>(R.id.urlEditText)
        Handler(Looper.getMainLooper()).postDelayed(
            EditTextFocusRunnable(
                editText,
                this@QRURLInputActivity
            ), 550L
        )
    }
}
