/*
 * Builds the top screen from the printer status and a set of menu buttons, most of which pass
 * allowClick before starting their screen or action. onCreate wires the buttons, shows the
 * one-time overlay, loads the gradation image and starts the remote-config check. While the screen
 * is resumed, it listens on EventBus for finished dynamic-link downloads. onResume subscribes and
 * onPause disposes, so the two must stay paired. Printer status that reaches
 * dispatchEventOnUiThread is applied to the views by TopScreenStatusUpdater.
 */
package com.elsadex.instaxwide.ui.topscreen

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import app.base.activity.BaseActivity
import app.dialog.AppPreferences
import app.topscreen.actions.ActionClickListener
import app.topscreen.actions.CacheCleanupThread
import app.topscreen.actions.OpenImageHistoryAction
import app.topscreen.actions.FetchConfigListener
import app.topscreen.actions.FirstGuideDismissListener
import app.topscreen.actions.GradationGifRequestListener
import app.topscreen.actions.ScreenUpdateRunnable
import app.topscreen.actions.TopScreenEventConsumer
import app.topscreen.actions.TopScreenStatusUpdater
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestListener
import com.elsadex.weldevikLinkWide.R
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import i.d.d.j.eventlink.EventBus
import i.d.d.j.eventlink.EventDynamicLinkDownloadCompleted
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import weldevik.info.PrinterStatus

/**
 * The top screen: the printer status bar, the print menus and the way to settings and Bluetooth.
 * On the first visit an overlay points at the print button.
 */
class TopScreenActivity : BaseActivity() {

    companion object {
        /** Set while the LUT cache is being released. */
        var isLutLoading: Boolean = false

        /**
         * This preference key marks the one-time overlay as shown.
         */
        private const val FIRST_GUIDE_SHOWN = "isTopScreenFirstGuideShown"

        @JvmStatic
        fun start2(context: Context, redirectUrl: String?) {
            context.startActivity(Intent(context, TopScreenActivity::class.java).putExtra("RedirectUrl", redirectUrl.toString()))
        }
    }

    /**
     * Set on each resume and disposed on the next pause, so a single subscription is alive while
     * the screen is in front.
     */
    private var downloadSubscription: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_top_screen)
        // The Bluetooth and settings buttons go straight to their listeners. The other menu
        // buttons check allowClick first and do nothing when it returns false.
        findViewById<View>(R.id.btnBluetooth).setOnClickListener(ActionClickListener(this))
        // Asks for the photo permission with request code 100. The picker opens for images and
        // videos only if that permission is already granted; requestStoragePermission decides
        // which permission that is.
        findViewById<View>(R.id.btnSimplePrint).setOnClickListener { if (allowClick()) requestStoragePermission(100) { startActivity(Intent(this, com.elsadex.instaxwide.ui.simpleprint.ImageAndVideoPickerActivity::class.java).putExtra("configuration", app.imagepicker.fragment.PickerConfig().apply { mediaType = app.imagepicker.fragment.MediaType.IMAGE_AND_VIDEO })) } }
        findViewById<View>(R.id.btnGreetingPrint).setOnClickListener { if (allowClick()) app.topscreen.actions.OpenGreetingPrintAction(this)() }
        findViewById<View>(R.id.btnCollagePrint).setOnClickListener { if (allowClick()) app.topscreen.actions.OpenCollageLayoutAction(this)() }
        findViewById<View>(R.id.btnImageHistory).setOnClickListener { if (allowClick()) OpenImageHistoryAction(this)() }
        findViewById<View>(R.id.btnSettings).setOnClickListener(app.topscreen.actions.SettingsOpenClickListener(this))
        // Opens the guidance while isSketchAndEditFirstRun is set, and the precautions screen once
        // it is not.
        findViewById<View>(R.id.btnCamera).setOnClickListener { if (allowClick()) (if (AppPreferences.getInstance().isSketchAndEditFirstRun) app.topscreen.actions.OpenZenvavelGuidanceAction(this) else app.topscreen.actions.OpenZenvavelPrecautionsAction(this)).invoke() }
        val prefs = AppPreferences.getInstance().preferences
        if (!prefs.getBoolean(FIRST_GUIDE_SHOWN, false)) {
            // The flag is saved before the overlay is shown, so the overlay appears on one visit
            // only, even if the user leaves without tapping it.
            prefs.edit().putBoolean(FIRST_GUIDE_SHOWN, true).apply()
            val firstGuideLayout = findViewCached(R.id.firstGuideLayout) as ConstraintLayout
            firstGuideLayout.show()
            firstGuideLayout.setOnClickListener(FirstGuideDismissListener(this))
        }
        refreshLatestPreview()
        val remoteConfig = FirebaseRemoteConfig.getInstance()
        // FetchConfigListener runs once ensureInitialized completes and is given the two
        // version-code key names.
        remoteConfig.ensureInitialized().addOnCompleteListener(
            FetchConfigListener(remoteConfig, "androidAppLatestVersionCode", "androidAppMinimumVersionCode", this)
        )
        showSoundDownloadSettingsDialogOnStartUp()
    }

    override fun onResume() {
        super.onResume()
        // Only EventDynamicLinkDownloadCompleted events are taken, and they are delivered on the
        // main thread to TopScreenEventConsumer.
        downloadSubscription = EventBus.eventsOf(EventDynamicLinkDownloadCompleted::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(TopScreenEventConsumer(this))
        // The runnable is posted rather than run directly, so ScreenUpdateRunnable runs after the
        // current resume work on the main looper.
        Handler(Looper.getMainLooper()).post(ScreenUpdateRunnable(this))
        // Each resume starts a new CacheCleanupThread, so quick pause and resume cycles may leave
        // several running at once.
        CacheCleanupThread().start()
    }

    override fun onPause() {
        super.onPause()
        // Stops download events while the screen is paused; the subscription is null only if
        // onResume never ran.
        downloadSubscription?.dispose()
    }

    override fun dispatchEventOnUiThread(model: PrinterStatus?) {
        super.dispatchEventOnUiThread(model)
        // The base class handles the status first, and the view update is then queued on the UI
        // thread.
        runOnUiThread(TopScreenStatusUpdater(model, this))
    }

    /** Shows the top image again, e.g. after a sound print was downloaded. */
    fun refreshLatestPreview() {
        // The cast is unchecked because GradationGifRequestListener is passed as a RequestListener
        // of Drawable; Glide reports this image's load result to it.
        @Suppress("UNCHECKED_CAST")
        Glide.with(this).load(R.drawable.top_gradation)
            .listener(GradationGifRequestListener(this) as RequestListener<android.graphics.drawable.Drawable>)
            .into(findViewById<ImageView>(R.id.topGradationImage))
    }

    /** True when [permission] is granted; otherwise asks for it with [requestCode]. */
    fun ensurePermission(permission: String, requestCode: Int): Boolean =
        checkAndRequestPermission(permission, requestCode)

    /** Runs [completion] when photos can be read; otherwise asks for that permission. */
    fun requestStoragePermission(requestCode: Int, completion: () -> Unit) {
        // Android 13 (TIRAMISU) and later check READ_MEDIA_IMAGES, while older versions check
        // READ_EXTERNAL_STORAGE.
        val permission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Manifest.permission.READ_MEDIA_IMAGES
        } else {
            Manifest.permission.READ_EXTERNAL_STORAGE
        }
        // completion runs only when the permission is already held. When a request is shown
        // instead, nothing runs here, and this call does not retry.
        if (checkAndRequestPermission(permission, requestCode)) {
            completion()
        }
    }
}
