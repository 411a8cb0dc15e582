/*
 * Base screen for the app that ties each activity's lifecycle to printer and link events, guards
 * permission and location checks, and builds the shared dialogs. In onResume it subscribes to
 * printer-info, Bluetooth-state, link and, for one build flavour, extra printer events on the
 * event buses, and onPause disposes all of them, so every resume is paired with one pause. The
 * permission helpers check what is missing and then either run a completion callback, send the
 * user to the system settings page, or ask for location services first. Error, update, discard and
 * startup dialogs are built here so subclasses only pass text and callbacks.
 */
package app.base.activity

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.provider.Settings
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import app.api.ApiClient
import app.bluetooth.Status as Status2
import app.dialog.AppPreferences
import app.dialog.CompletionDialogClickListener
import app.dialog.ConfirmCompletionClickListener
import app.dialog.DialogHelper
import app.dialog.ErrorMessages
import app.dialog.NegativeBooleanListener
import app.dialog.NegativeCallbackListener
import app.dialog.NegativeCancelListener
import app.dialog.PositiveBooleanListener
import app.dialog.PositiveCallbackDialogListener
import app.dialog.CommonUtils
import app.dialog.token.PrintFunction
import app.dialog.token.TriggerType
import app.eventbus.EventBus
import i.d.d.j.eventlink.EventDynamicLink
import i.d.d.j.eventlink.EventBus as RxBus
import app.print.qrcode.ContentType
import app.print.qrcode.PrintTemplate
import app.printer.BluetoothPrinterService
import app.printer.PrinterInfoEvent
import com.elsadex.weldevikLinkWide.R
import com.elsadex.instaxwide.WeldevikWideApplication
import com.elsadex.instaxwide.ui.settings.BluetoothConnectionActivity
import com.elsadex.instaxwide.ui.splash.SplashActivity
import com.elsadex.instaxwide.ui.topscreen.TopScreenActivity
import com.google.firebase.crashlytics.FirebaseCrashlytics
import weldevik.info.PrinterStatus
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import printer.protocol.ResultCode
import printer.protocol.log.Logger

// =====================================================================
// BaseActivity
// =====================================================================

/**
 * Base Activity with permission handling, printer event subscriptions
 * and the dialogs shared by all screens.
 */
abstract class BaseActivity : AppCompatActivity() {
    // --- Guards and subscriptions -------------------------------------
    var lastClickTime: Long = 0

    /**
     * Replaced on every onResume and disposed in onPause; it stays null or holds an already
     * disposed value when subscribeOnResume is false.
     */
    var connectionSubscription: Disposable? = null
    /**
     * Set on every resume, whatever the flags, and disposed on pause.
     */
    var bluetoothSubscription: Disposable? = null
    /**
     * Only set when the preferences report the Chinese version; otherwise it keeps null or an old
     * disposed value, and disposing that again does nothing.
     */
    var printerSubscription: Disposable? = null
    /**
     * Holds the EventDynamicLink subscription from the second bus, also created on resume and
     * disposed on pause.
     */
    var eventSubscription: Disposable? = null

    /**
     * A plain Java field, so Java subclasses read and write it directly;
     * showSoundDownloadSettingsDialogOnStartUp only reads it and skips its dialog while it is
     * true.
     */
    @JvmField var startupDialogShown = false
    /**
     * True from the end of onResume until onPause, so callers can tell whether the screen is in
     * the foreground.
     */
    var resumed: Boolean = false

    /**
     * If true, this activity will subscribe for printer-info events in [onResume]
     * and show them by invoking [dispatchEventOnUiThread].
     */
    var subscribeOnResume: Boolean = true

    // =================================================================
    // PERMISSIONS
    // =================================================================

    open fun onPermissionDenied(denied: Boolean, dialog: Boolean, completion: Boolean) {
    }

    /**
     * Hook for subclasses, empty here; checkPhonePermission calls it with false when its setup
     * throws.
     */
    open fun onInitFailed(finish: Boolean) {
    }

    // =================================================================
    // PRINTER NOTIFICATIONS
    // =================================================================

    /** Called when a printer-state event arrives; the update runs on the UI thread. */
    open fun dispatchEventOnUiThread(model: PrinterStatus?) {
        // The status update is wrapped in a Runnable and posted to the main thread, because this
        // method is also called from places that are not on it.
        runOnUiThread(DeviceStatusUpdater(this, model))
    }

    // =================================================================
    // LIFECYCLE
    // =================================================================

    override fun onRequestPermissionsResult(
            requestCode: Int, permissions: Array<out String>,
            grantResults: IntArray,
    ) {
        // Only REQUEST_CODE_PHONE_STATE is handled here; other request codes are left to subclass
        // overrides.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            // An empty result array means the request was interrupted, so nothing is reported for
            // it.
            REQUEST_CODE_PHONE_STATE -> if (grantResults.isEmpty()) {
                // The request was interrupted or cancelled; there is no answer to report.
            } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                applicationContext
            } else {
                // The rationale check tells the two denials apart: it returns true after a plain
                // denial and false once the user has chosen never to be asked again, so the last
                // argument passed to onPermissionDenied is false for the first case and true for
                // the second.
                if (shouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE)) {
                    // user denied without flagging NEVER ASK AGAIN
                    onPermissionDenied(false, true, false)
                } else {
                    // user denied flagging NEVER ASK AGAIN
                    onPermissionDenied(false, true, true)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        if (subscribeOnResume) {
            // The current model is shown at once, so the screen reflects the printer state before
            // the next PrinterInfoEvent arrives.
            dispatchEventOnUiThread(BluetoothPrinterService.getInstance().currentModel)
            connectionSubscription = EventBus.bus
                    .filter { it is PrinterInfoEvent }
                    .map { it as PrinterInfoEvent }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { event -> dispatchEventOnUiThread(event.printerInfo) }
        }
        // Subscribed on every resume, independent of subscribeOnResume; the filter, mapper and
        // consumer objects decide which events reach this activity.
        bluetoothSubscription = EventBus.bus
                .filter(TypeCheckFilter)
                .map(PassThroughMapperR)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(PrinterColorConsumer(this))
        // The extra printer subscription exists only when the preferences report the Chinese
        // version.
        if (AppPreferences.getInstance().isChineseVersion) {
            printerSubscription = EventBus.bus
                    .filter(ExpectedTypeFilter)
                    .map(PassThroughMapper)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(PlayerErrorConsumer(this))
        }
        // This subscription has no observeOn step, so PlayerEventConsumer runs on whatever thread
        // the bus delivers on.
        eventSubscription = RxBus.eventsOf(EventDynamicLink::class.java)
                .subscribe(PlayerEventConsumer(this))
        // Set only after all subscriptions exist, so a true value means they are live.
        resumed = true
    }

    override fun onPause() {
        super.onPause()
        // Cleared before disposal; each dispose is a null-safe call because some subscriptions may
        // never have been created.
        resumed = false
        connectionSubscription?.dispose()
        eventSubscription?.dispose()
        bluetoothSubscription?.dispose()
        printerSubscription?.dispose()
    }

    // --- Protected utilities ------------------------------------------
    fun checkPhonePermission(showRationale: Boolean) {
        // Any other exception thrown in this block ends in the last catch, which logs it under
        // code 2144 and calls onInitFailed(false).
        try {
            applicationContext
        } catch (e: SecurityException) {
            if (showRationale) {
                // The dialog buttons call this lambda with a flag: true reports
                // onPermissionDenied(true, false, false), and false asks the system for
                // READ_PHONE_STATE when it is still missing.
                val permissionRequester: (Boolean) -> Unit = { granted: Boolean ->
                    if (granted) {
                        onPermissionDenied(true, false, false)
                    } else {
                        // Android 11 (API 30) and above asks for the phone-state permission at
                        // runtime; the answer comes back through onRequestPermissionsResult under
                        // REQUEST_CODE_PHONE_STATE.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
                                    != PackageManager.PERMISSION_GRANTED
                            ) {
                                requestPermissions(
                                        listOf(Manifest.permission.READ_PHONE_STATE).toTypedArray(),
                                        REQUEST_CODE_PHONE_STATE
                                )
                            } else {
                                applicationContext
                            }
                        } else {
                            applicationContext
                        }
                    }
                }
                // The dialog cannot be cancelled, so the user has to pick one of the two buttons,
                // and either one leads to permissionRequester.
                val builder = AlertDialog.Builder(this)
                builder.setMessage(getString(R.string.phone_permission_required_for_baidu))
                        .setCancelable(false)
                        .setPositiveButton(
                                R.string.dialog_allow, PositiveBooleanListener(permissionRequester)
                        ) // OKAY
                        .setNegativeButton(R.string.dialog_deny, NegativeBooleanListener(permissionRequester)) // CANCEL
                builder.show()
            }
        } catch (e: Exception) {
            val msg = "init exception occurred : " + e.message
            logError(2144, msg)
            onInitFailed(false)
        }
    }

    /**
     * S is API 31 (Android 12); TIRAMISU in the next method is API 33 (Android 13).
     */
    fun isAndroidVersion12AndAbove(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
    }

    fun isAndroidVersion13AndAbove(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
    }

    /**
     * Shorter names for the two checks above, with the same results.
     */
    fun isAndroid12OrAbove() = isAndroidVersion12AndAbove()

    fun isAndroid13OrAbove() = isAndroidVersion13AndAbove()

    /** The view with this id in the screen's layout, or null when it has none. */
    open fun findViewCached(id: Int): View? = findViewById(id)

    // =================================================================
    // UTILITY METHODS
    // =================================================================
    fun postDeferredCheck() {
        // The availability flag is read now, and the task posted to the main looper gets that
        // value later, after the current main-thread work is done.
        val available = ApiClient.status.available
        Handler(Looper.getMainLooper()).post(SoundDownloadTask(this, available))
    }

    /**
     * ContextCompat resolves the colour resource the same way on every supported API level.
     */
    fun getColorCompat(colorRes: Int): Int {
        return ContextCompat.getColor(this, colorRes)
    }

    fun toPrintMode(printType: PrintTemplate): PrintFunction {
        // The when has no else branch, so it compiles only while it covers every PrintTemplate
        // value.
        return when (printType) {
            PrintTemplate.SIMPLE_PRINT -> PrintFunction.SIMPLE_PRINT
            PrintTemplate.COLLAGE -> PrintFunction.COLLAGE_PRINT
            PrintTemplate.GREETING -> PrintFunction.TEMPLATE_PRINT
            PrintTemplate.ZENVAVEL -> PrintFunction.SKETCH_PRINT
        }
    }

    /**
     * Null or any content type not listed here gives TriggerType.NOT_USED.
     */
    fun toFeatureType(contentType: ContentType?): TriggerType {
        var toFeatureType = TriggerType.NOT_USED
        when (contentType) {
            ContentType.TEXT_PRINT -> toFeatureType = TriggerType.MESSAGE
            ContentType.MAP_PRINT -> toFeatureType = TriggerType.LOCATION
            ContentType.URL_PRINT -> toFeatureType = TriggerType.WEB
            ContentType.SOUND_CHEKI -> toFeatureType = TriggerType.SOUND
            else -> {}
        }
        return toFeatureType
    }

    /**
     * OK and CANCELLED statuses do nothing at all; every other status is logged, may show a dialog
     * and, for CONNECTION_LOSE, resets the printer connection.
     */
    fun showConnectionError(status: Status2, resultCode: ResultCode?, callback: (() -> Unit)? = null) {
        if ((status != Status2.OK && status != Status2.CANCELLED)) {
            if (status == Status2.WELDEVIK_ERROR) {
                // The result code is logged only when it is present and is not NOW_PRINTING_ERROR;
                // other statuses log the status code instead.
                if (resultCode != ResultCode.NOW_PRINTING_ERROR && resultCode != null) {
                    // The "now printing" error is not reported
                    logError(resultCode.code, resultCode.toString())
                }
            } else {
                logError(status.code, status.toString())
            }
            Logger.error("Connection error " + status)
            // The dialog is shown only while the activity is alive, so no window is attached to a
            // screen that is going away.
            if (!isFinishing && !isDestroyed) {
                val alert = AlertDialog.Builder(
                        this
                )
                alert.setTitle("")
                        .setPositiveButton(
                                getString(R.string.dialog_action_ok), null as DialogInterface.OnClickListener?
                        )
                alert.setCancelable(false)
                alert.setTitle("")
                alert.setMessage(ErrorMessages.getErrorMessage(alert.context, status, resultCode))
                // This later call wins over setCancelable(false) above, so the back key can close
                // the dialog, while taps outside it cannot.
                alert.setCancelable(true)
                // The optional callback goes to the dismiss listener, so it is tied to closing the
                // dialog, whether by OK or by back.
                alert.setOnDismissListener(DialogDismissListener(callback))
                val dialog = alert.create()
                dialog.setCanceledOnTouchOutside(false)
                dialog.show()
            }
            // This runs even when no dialog could be shown: the service connection is reset and
            // the stored device info cleared.
            if (status == Status2.CONNECTION_LOSE) {
                Logger.error("Connection error " + status)
                BluetoothPrinterService.getInstance().resetConnection()
                BluetoothPrinterService.getInstance().deviceInfo = null
            }
        }
    }

    fun openBluetoothSettings() {
        // The double-click guard comes first; the settings screen opens only once the Bluetooth
        // permission check runs its completion.
        if (allowClick()) {
            requestBluetoothPermissions {
                startActivity(BluetoothConnectionActivity.createIntent(this, false))
            }
        }
    }

    fun setTouchAlpha(views: Array<View>, pressedAlpha: Float = 0.3f) {
        for (view in views) {
            // A view holds one touch listener, so this replaces any touch listener already set on
            // each view.
            view.setOnTouchListener(ButtonAlphaTouchListener(pressedAlpha))
        }
    }

    fun showDiscardWarningDialog(onConfirmCallback: () -> Unit) {
        val message = getString(R.string.image_edit_discard_warning)
        val okText = getString(R.string.dialog_ok)
        // The title is empty; OK runs the callback and Cancel does nothing.
        DialogHelper.createTwoButtonDialog(
                this, "", message, okText, getString(R.string.cancel),
                { onConfirmCallback() }, {}
        ).show()
    }

    fun showSoundDownloadSettingsDialogOnStartUp() {
        // The dialog needs three things: the preference says it was not shown yet, no deep link is
        // pending, and startupDialogShown is false.
        if (!AppPreferences.getInstance().isSoundDownloadDialogShown() &&
                WeldevikWideApplication.pendingDeepLink == null &&
                !startupDialogShown
        ) {
            // An app start through a dynamic link, as recorded in the preferences, also suppresses
            // the dialog; only when it is shown is the startup flag written.
            if (!AppPreferences.getInstance().preferences.getBoolean("isAppOpenedUsingDynamicLink", false)) {
                CommonUtils.showDownloadWithSoundDialog(this, true) {}
                AppPreferences.getInstance().preferences.edit()
                        .putBoolean("isSoundChekiDownloadSettingsDialogShownOnStartUp", true)
                        .apply()
            }
        }
    }

    fun showAppUpdateDialog(forceUpdate: Boolean) {
        val title = getString(R.string.app_update_title)
        val content = getString(R.string.app_update_content)
        val appName = getString(R.string.app_name)
        // Every double-quote character in the content string is replaced by the app name, so a
        // text like Update " with name X becomes Update X; the OK label gets the same replacement.
        val message = content.replace("\"", appName)
        val okButton = getString(R.string.app_update_ok_button)
        val positiveText = okButton.replace("\"", getString(R.string.app_name))
        val negativeText = getString(R.string.app_update_cancel_button)
        // Opens the store page for this package through a market URI, then finishes this activity.
        val positiveCallback: () -> Unit = {
            val intent = Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + applicationContext.packageName)
            )
            startActivity(intent)
            finish()
        }
        val negativeCallback: () -> Unit = {}
        val builder = AlertDialog.Builder(this).setTitle(title).setMessage(message)
                .setPositiveButton(positiveText, PositiveCallbackDialogListener(positiveCallback))
        // A forced update gets neither a cancel button nor back-key dismissal, so the store button
        // is the only way out; a normal update lets Cancel and back both run the empty callback.
        if (forceUpdate) {
            builder.setCancelable(false)
        } else {
            builder.setNegativeButton(negativeText, NegativeCallbackListener(negativeCallback))
            builder.setOnCancelListener(NegativeCancelListener(negativeCallback))
        }
        val dialog: Dialog = builder.create()
        dialog.show()
    }

    /**
     * Open so screens can change what their back button does; by default it just finishes the
     * activity.
     */
    open fun backClick(view: View) {
        finish()
    }

    fun View.hide() {
        // INVISIBLE keeps the view's space in the layout, while GONE in hideWithGone removes it.
        visibility = View.INVISIBLE
    }

    fun View.hideWithGone() {
        visibility = View.GONE
    }

    fun View.show() {
        visibility = View.VISIBLE
    }

    /** Prevents double clicks: returns false within one second of the last accepted click. */
    fun allowClick(): Boolean {
        // Example: a click accepted at 5000 ms sets lastClickTime to 5000; a click at 5600 gives
        // 600, under 1000, so it returns false and leaves lastClickTime alone; a click at 6000
        // gives 1000, not under 1000, so it is accepted. Rejected clicks do not extend the window.
        return if (SystemClock.elapsedRealtime() - lastClickTime < 1000L) {
            false
        } else {
            lastClickTime = SystemClock.elapsedRealtime()
            true
        }
    }

    open fun setActionBarTitle(title: String) {
        // The safe call makes this do nothing on layouts without an actionbarTitle view.
        findViewById<TextView>(R.id.actionbarTitle)?.text = title
    }

    open fun topClick(view: View) {
        val intent = Intent(this, TopScreenActivity::class.java)
        // The extra holds the four-letter text "null", not a null value.
        intent.putExtra("RedirectUrl", "null")
        intent.flags = Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT or
                Intent.FLAG_ACTIVITY_CLEAR_TASK or
                Intent.FLAG_ACTIVITY_CLEAR_TOP
        startActivity(intent)
    }

    /**
     * Default message text depends on the API level at call time.
     */
    fun checkAndGotoSettings(
            permission: String,
            requestCode: Int,
            message: String = if (isAndroidVersion12AndAbove()) {
                getString(R.string.custom_permissions_required_dialog_content_android_twelve_and_above)
            } else {
                getString(R.string.custom_permissions_required_dialog_content)
            },
            completion: () -> Unit,
    ) {
        val permissions = ArrayList<String>()
        // The list holds at most this one permission, so a size above zero just means it is not
        // granted.
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(permission)
        }
        val needsLocation = permission == Manifest.permission.ACCESS_FINE_LOCATION ||
                permission == Manifest.permission.BLUETOOTH_ADMIN
        // A missing permission only opens the settings dialog; completion is not called on that
        // path.
        if (permissions.size > 0) {
            showGoToSettingsDialog(message, requestCode)
        } else if (needsLocation) {
            if (!isLocationServiceEnabled()) {
                showGpsRequiredDialog { completion() }
            } else {
                completion()
            }
        } else {
            completion()
        }
    }

    /**
     * Returns true when the permission is already granted; otherwise it starts the system request
     * and returns false, and the answer arrives in onRequestPermissionsResult with requestCode.
     */
    fun checkAndRequestPermission(permission: String, requestCode: Int): Boolean {
        val permissions = ArrayList<String>()
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(permission)
        }
        if (permissions.size > 0) {
            requestPermissions(permissions.toTypedArray(), requestCode)
            return false
        }
        return true
    }

    fun requestBluetoothPermissions(completion: () -> Unit) {
        val permissions = ArrayList<String>()
        fun addIfNotGranted(permission: String) {
            if (ContextCompat.checkSelfPermission(this, permission) !=
                    PackageManager.PERMISSION_GRANTED
            ) {
                // List with missing permissions
                permissions.add(permission)
            }
        }
        // Fine location is checked on every version; the rest of the set depends on the API level.
        addIfNotGranted(Manifest.permission.ACCESS_FINE_LOCATION)
        // From API 31 on, Bluetooth uses SCAN and CONNECT, and from API 33 on, media reads use the
        // separate image, video and notification permissions; older versions use BLUETOOTH_ADMIN
        // and external storage.
        if (isAndroidVersion12AndAbove()) {
            addIfNotGranted(Manifest.permission.BLUETOOTH_SCAN)
            addIfNotGranted(Manifest.permission.BLUETOOTH_CONNECT)
            if (isAndroidVersion13AndAbove()) {
                addIfNotGranted(Manifest.permission.READ_MEDIA_IMAGES)
                addIfNotGranted(Manifest.permission.READ_MEDIA_VIDEO)
                addIfNotGranted(Manifest.permission.POST_NOTIFICATIONS)
            } else {
                addIfNotGranted(Manifest.permission.READ_EXTERNAL_STORAGE)
            }
        } else {
            addIfNotGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            addIfNotGranted(Manifest.permission.BLUETOOTH_ADMIN)
        }
        // Example: on API 33 with only ACCESS_FINE_LOCATION missing, the list has size 1 and the
        // completion runs; if BLUETOOTH_SCAN is missing too, the size is 2 and the settings dialog
        // opens with request code 100, without calling completion.
        if (permissions.size > 0) {
            // On Android 12+ a missing location permission alone does not block Bluetooth
            if (isAndroidVersion12AndAbove() && permissions.size == 1 &&
                    permissions.contains(Manifest.permission.ACCESS_FINE_LOCATION)
            ) {
                completion()
            } else {
                val message = if (isAndroidVersion12AndAbove()) {
                    getString(R.string.custom_permissions_required_dialog_content_android_twelve_and_above)
                } else {
                    getString(R.string.custom_permissions_required_dialog_content)
                }
                showGoToSettingsDialog(message, 100)
            }
        } else {
            // The location-services check applies only below Android 12; from 12 on the completion
            // runs directly once everything is granted.
            if (!isAndroidVersion12AndAbove()) {
                if (!isLocationServiceEnabled()) {
                    showGpsRequiredDialog { completion() }
                    return
                }
            }
            completion()
        }
    }

    fun hasPermission(permission: String): Boolean {
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED
    }

    private fun showGoToSettingsDialog(message: String, requestCode: Int) {
        val btnText = getString(R.string.permission_dialog_go_to_settings_btn)
        // Opens this app's own details page in the system settings; the result returns to
        // onActivityResult under the given request code.
        val openSettings: () -> Unit = {
            val intent = Intent()
            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            intent.data = Uri.fromParts("package", packageName, null)
            startActivityForResult(intent, requestCode)
        }
        val builder = AlertDialog.Builder(this)
        builder.setMessage(message).setPositiveButton(btnText, CompletionDialogClickListener(openSettings))
        // On the splash screen this dialog cannot be dismissed with back; elsewhere it can, and
        // that closes it without opening settings.
        if (this is SplashActivity) {
            builder.setCancelable(false)
        }
        builder.show()
    }

    private fun showGpsRequiredDialog(completion: () -> Unit) {
        val builder = AlertDialog.Builder(this)
        // The dialog is not cancellable, and completion is handed to the OK button's listener.
        builder.setMessage(getString(R.string.custom_gps_permission_required_dialog_content))
                .setCancelable(false)
                .setPositiveButton(
                        R.string.custom_permissions_dialog_ok,
                        ConfirmCompletionClickListener(completion)
                )
        if (this is SplashActivity) {
            builder.setCancelable(false)
        }
        builder.show()
    }

    private fun isLocationServiceEnabled(): Boolean {
        val manager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // API 28 and later have a single location switch; older versions count location as on when
        // either the network or the GPS provider is enabled.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            manager.isLocationEnabled
        } else {
            manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) ||
                    manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        }
    }

    /** Logs the error and reports it to Crashlytics with its code and description. */
    private fun logError(code: Int, description: String) {
        // A new exception captures the caller's stack trace, so the Crashlytics report points to
        // where logError was called.
        val e = Exception()
        Log.e("WeldevikWide", "E: " + e.localizedMessage + ", err code: " + code + ", desc: " + description)
        val crashlytics = FirebaseCrashlytics.getInstance()
        // The custom keys are set on the shared Crashlytics instance, so each call overwrites the
        // values from the previous one.
        crashlytics.setCustomKey("nserror-code", code)
        crashlytics.setCustomKey("nserror-domain", "com.example.printerapp")
        crashlytics.setCustomKey("NSLocalizedDescription", description)
        crashlytics.recordException(e)
    }

    companion object {
        /**
         * Ties the request made in checkPhonePermission to the matching branch in
         * onRequestPermissionsResult.
         */
        private const val REQUEST_CODE_PHONE_STATE = 1005

        /** Adds [permission] to [missing] when it is not granted yet. */
        @JvmStatic
        fun addMissingPermission(activity: Activity, missing: MutableList<String>, permission: String) {
            // Static so Java code can use it with any Activity; the caller owns the list and
            // receives only the permissions that are not granted.
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission)
            }
        }
    }

    /**
     * The member extension View.show() compiles to a JVM method show(View), so these wrappers need
     * other JVM names to avoid a signature clash; Java code calls them as showView, hideView and
     * hideViewWithGone.
     */
    @JvmName("showView") fun show(view: View) = view.show()

    @JvmName("hideView") fun hide(view: View) = view.hide()

    @JvmName("hideViewWithGone") fun hideWithGone(view: View) = view.hideWithGone()
}
