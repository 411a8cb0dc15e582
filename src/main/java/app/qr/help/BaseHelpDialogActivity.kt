/*
 * Abstract activity that shows a help dialog picked by content type and puts a discard warning in
 * front of back and top navigation. showHelpDialog takes an image, title and description from the
 * subclass's helpType and builds a full-screen transparent dialog. It attaches a layout listener
 * that shortens the description when the content would be taller than the screen, hides the
 * keyboard, then posts the dialog to be shown after a delay. backClick and topClick check the two
 * flags and QrCodeHelper.isQrCodeReady before delegating. findViewCached remembers findViewById
 * results in a map.
 */
package app.qr.help

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Point
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.DisplayMetrics
import android.util.TypedValue
import android.util.TypedValue.COMPLEX_UNIT_DIP
import android.view.View
import android.view.ViewTreeObserver
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import androidx.constraintlayout.widget.ConstraintLayout

import app.base.activity.BaseActivity
import app.dialog.PositiveButtonClickListener
import app.print.qrcode.ContentType
import app.print.qrcode.QrCodeHelper
import app.util.CrashReportHelper

import com.elsadex.weldevikLinkWide.R

import kotlin.math.abs

abstract class BaseHelpDialogActivity : BaseActivity() {

    /**
     * When true, topClick goes through the discard warning even while QrCodeHelper.isQrCodeReady
     * is false.
     */
    var topClickBlocked = false

    /**
     * When true, backClick goes through the discard warning before the base back behavior.
     */
    var backClickIntercepted = false

    fun hideKeyboard(activity: Activity) {
        val imm =
            activity.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        //Find the currently focused view, so we can grab the correct window token from it.
        var view = activity.currentFocus
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = View(activity)
        }
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    fun showHelpDialog(onCompletion: () -> Unit) {
        // Returns early when allowClick refuses, so no dialog is built and onCompletion is never
        // called.
        if (!allowClick()) return

        // The when is used as an expression with no else, so a new ContentType value will not
        // compile until it gets its own guide here.
        val guide = when (helpType()) {
            ContentType.URL_PRINT -> HelpDialogInfo(
                R.drawable.img_qrcode_01,
                getString(R.string.qr_url_help_title),
                getString(R.string.qr_url_help_description)
            )
            ContentType.SOUND_CHEKI -> HelpDialogInfo(
                R.drawable.img_qrcode_04,
                getString(R.string.qr_recording_help_title),
                getString(R.string.qr_recording_help_description)
            )
            ContentType.MAP_PRINT -> HelpDialogInfo(
                R.drawable.img_qrcode_02,
                getString(R.string.qr_map_print_help_title),
                getString(R.string.qr_map_print_help_description)
            )
            ContentType.TEXT_PRINT -> HelpDialogInfo(
                R.drawable.img_qrcode_05,
                getString(R.string.qr_text_print_help_title),
                getString(R.string.qr_text_print_help_description)
            )
        }

        val (mDrawable, mTitle, mContent) = guide
        val mOkLabel = getString(R.string.close)
        val mOnCompletion = { onCompletion() }

        Dialog(this).apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            window?.setBackgroundDrawableResource(android.R.color.transparent)
            // Not cancelable, so back press and outside touch cannot close the dialog; the OK
            // button's listener is the only way out that this code sets up.
            setCancelable(false)
            setContentView(R.layout.dialog_qr_help)
            // Called after setContentView to stretch the transparent window over the whole screen,
            // so the root layout decides the visible size.
            window?.setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT
            )

            this.findViewById<TextView>(R.id.txtDialogTitle).text = mTitle
            this.findViewById<TextView>(R.id.txtDialogDesc).text = mContent
            this.findViewById<Button>(R.id.btnDialogOk).text = mOkLabel
            this.findViewById<ImageView>(R.id.imageView)
                .setImageResource(mDrawable)

            this.findViewById<Button>(R.id.btnDialogOk)
                .setOnClickListener(PositiveButtonClickListener(mOnCompletion, this))

            // Ensure dialog is not too large
            this.findViewById<ConstraintLayout>(R.id.rootView).apply {
                // The listener is removed only once it has shortened the description; while the
                // content fits, it runs on every layout pass.
                this.viewTreeObserver.addOnGlobalLayoutListener(
                    HelpDialogLayoutListener(
                        layout = this,
                        activity = this@BaseHelpDialogActivity,
                        info = guide
                    )
                )
            }

            hideKeyboard(this@BaseHelpDialogActivity)
            // Posts ShowDialogRunnable with this dialog on the main thread after 400 ms, which
            // gives the keyboard time to hide first.
            Handler(Looper.getMainLooper()).postDelayed(
                ShowDialogRunnable(this),
                400L
            )
        }
    }

    class HelpDialogLayoutListener(
        private val layout: ConstraintLayout,
        private val activity: BaseHelpDialogActivity,
        private val info: HelpDialogInfo
    ): ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            val mTitle = info.title
            val mContent = info.content
            val context: Context = activity

            val mImageView = layout.findViewById<ImageView>(R.id.imageView)
            val mTitleView = layout.findViewById<TextView>(R.id.txtDialogTitle)
            val mContentView = layout.findViewById<TextView>(R.id.txtDialogDesc)

            var mOk = false
            //Determine Screen Height
            val size = Point()
            // From API 30 the real metrics of the context's display are read, including system
            // bars; older versions use getMetrics on the default display.
            if (Build.VERSION.SDK_INT >= 30){
                val display = context.display
                val realMetrics = DisplayMetrics()
                display?.getRealMetrics(realMetrics)
                size.x = realMetrics.widthPixels
                size.y = realMetrics.heightPixels
            }else {
                val windowManager =
                    context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                val display1 = windowManager.defaultDisplay
                val outMetrics = DisplayMetrics()
                display1.getMetrics(outMetrics)

                size.x = outMetrics.widthPixels
                size.y = outMetrics.heightPixels
            }
            val screenHeight = size.y

            //Calculate Height required by Title, Description and Image
            val titleHeight = QrCodeHelper.createStaticLayout(
                mTitle,
                mTitleView.measuredWidth,
                mTitleView.textSize
            ).height
            val descHeight = QrCodeHelper.createStaticLayout(
                mContent,
                mContentView.measuredWidth,
                mContentView.textSize
            ).height
            // The image's measured width is used as its height, which is only accurate for a
            // square image.
            val imageHeight = mImageView.measuredWidth

            // Needed height is 120dp plus 40dp of fixed space plus the title, image and
            // description heights. Example at density 2: 240 + 80 + 60 title + 400 image + 900
            // description = 1680 px.
            val padding = CrashReportHelper.dimensionToPx(TypedValue.COMPLEX_UNIT_DIP, 120f).toInt()
                .plus(titleHeight)
                .plus(imageHeight)
                .plus(descHeight)
                .plus(CrashReportHelper.dimensionToPx(COMPLEX_UNIT_DIP, 40f).toInt())
            //If height exceed then reduce the description textView height to avoid overflow
            if (padding > screenHeight) {
                // Overflow plus a 10dp margin. Continuing the example with a 1600 px screen: 1680
                // - 1600 + 20 = 100, so the description height becomes 900 - 100 = 800 px.
                val heightExceeded =  (abs(padding)-abs(screenHeight))
                    .plus(CrashReportHelper.dimensionToPx(COMPLEX_UNIT_DIP, 10f).toInt())
                val rect = mContentView.layoutParams
                // A fixed height clips the description instead of shrinking its text.
                // requestLayout starts another layout pass, which does not shrink the text again
                // because the listener is removed just below.
                rect.height = descHeight.minus(heightExceeded)
                mContentView.requestLayout()
                mOk = true
            }
            if (mOk) {
                layout.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        }
    }

    override fun backClick(view: View) {
        if (backClickIntercepted) {
            // The base backClick is handed to showDiscardWarningDialog as its continuation and is
            // not called directly.
            showDiscardWarningDialog { super.backClick(view) }
        }else {
            super.backClick(view)
        }
    }

    override fun topClick(view: View) {
        // Either a ready QR code or the topClickBlocked flag sends the top action through the
        // warning.
        if (QrCodeHelper.isQrCodeReady || topClickBlocked) {
            showDiscardWarningDialog { super.topClick(view) }
        }else {
            super.topClick(view)
        }
    }

    /**
     * Subclasses return the content type that picks the image, title and description in
     * showHelpDialog.
     */
    abstract fun helpType(): ContentType

    data class HelpDialogInfo(
        @DrawableRes val drawable: Int,
        val title: String,
        val content: String,
    )

    /**
     * Keyed by view id. Only non-null results are stored, so an id that was not found is looked up
     * again on every call.
     */
    val viewCache: MutableMap<Int?, View?> = mutableMapOf()

    override fun findViewCached(@IdRes id: Int): View? {
        val cache = viewCache
        var view = cache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) cache[id] = view
        }
        return view
    }
}
