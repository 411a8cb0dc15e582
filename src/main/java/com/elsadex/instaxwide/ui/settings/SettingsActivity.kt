/*
 * Shows the settings screen, where btnClick sends each button press to a dialog, an outside
 * intent, a permission flow or a printer request. The sleep and LED requests set the shared
 * isSending flag on BluetoothPrinterService and start a task on Printer.defaultInstance. Their
 * callbacks store the reported value in a Ref holder in onModelReady and read it back in
 * onComplete. A CONCURRENT_REQUEST status or a busy printer posts a runnable to the main looper
 * after 100 ms instead of reporting at once. Results of started activities come back through
 * onActivityResult, keyed by request codes 100, 127 and permissionRequestCode.
 */
package com.elsadex.instaxwide.ui.settings

import android.Manifest
import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.elsadex.weldevikLinkWide.R
import com.google.android.material.snackbar.Snackbar
import app.base.activity.BaseActivity
import app.settings.dialogs.AutoPowerOffDialogAction
import app.settings.dialogs.BackupRestoreController
import app.settings.dialogs.CallbackInvoker
import app.settings.dialogs.ConnectionLostTask
import app.settings.dialogs.ConnectivityDialogAction
import app.settings.dialogs.CopyUserIdListener
import app.settings.dialogs.FirmwareConfirmListener
import app.settings.dialogs.FirmwareUpgradeTask
import app.settings.dialogs.Lut3DToggleAction
import app.settings.dialogs.OpenBluetoothAction
import app.settings.dialogs.PatternSelectionAction
import app.settings.dialogs.PermissionRequestAction
import app.permission.requestPermissionWithSettings
import app.settings.dialogs.FirmwareUpdateStartedTask as ProgressUpdateTask
import app.settings.dialogs.ReadCallbackTask
import app.settings.dialogs.RestoreStartAction
import app.settings.dialogs.RetryCallbackListener
import app.settings.dialogs.RetryListener
import app.settings.dialogs.SleepTimeCallbackRunnable
import app.settings.dialogs.UnitCallbackInvoker
import app.settings.dialogs.UpdateProgressTextTask
import app.settings.dialogs.UpgradeStatusHandler
import app.dialog.AppPreferences
import app.dialog.CommonUtils
import app.dialog.DialogDismissClickListener
import app.dialog.DialogHelper
import app.dialog.DismissDialogViewListener
import app.dialog.MoveTouchListener
import app.dialog.PasswordChangeDialogClickListener
import app.analytics.AnalyticsHolder
import app.analytics.AnalyticsHolder as AnalyticsLogger
import app.printer.BluetoothPrinterService
import app.bluetooth.ChainedCallback
import app.bluetooth.TypedCallback as FirmwareUpdateCallback
import app.bluetooth.DeviceRequest as Printer
import app.bluetooth.Status
import app.bluetooth.TaskCallback
import weldevik.info.ModeInfo
import printer.protocol.ResultCode as Reason
import printer.protocol.SleepSetting
import printer.protocol.log.HtmlLogExporter
import weldevik.session.AutoSleepTask as CommandTask
import weldevik.session.FirmwareUpdateSession as FirmwareUpdateTask
import weldevik.session.LedSettingSession as LedSettingTask
import kotlin.jvm.internal.Ref
import java.io.File
import java.util.regex.Pattern

/**
 * Settings screen.
 */
class SettingsActivity : BaseActivity() {

    /**
     * Public field with no getter or setter on the JVM, so Java code can read and replace the
     * Disposable directly.
     */
    @JvmField var connectionManager: io.reactivex.disposables.Disposable? = null

    /**
     * Tag for the Log.e calls in updateFirmware.
     */
    val logTag = "SettingsActivity"

    /**
     * The enum Led color.
     */
    enum class LedColor (
        /**
         * Color value int.
         *
         * @return the int
         */
        val colorValue: Int,
        /**
         * Label string res id int.
         *
         * @return the int
         */
        val labelResId: Int,
        /**
         * Sort index int.
         *
         * @return the int
         */
        val sortIndex: Int) {
        /**
         * Rainbow led color.
         */
        RAINBOW(0, R.string.settings_power_second_radio_btn, 0),
        /**
         * Warm led color.
         */
        WARM(1, R.string.settings_power_third_radio_btn, 1),
        /**
         * Cool led color.
         */
        COOL(2, R.string.settings_power_fourth_radio_btn, 2),
        /**
         * White led color.
         */
        WHITE(3, R.string.settings_power_first_radio_btn, 3);

        companion object
    }

    /**
     * Reads the current sleep setting and passes it to the specified callback.
     *
     * @param callback receives the sleep setting value
     */
    fun getCurrentSleepSetting(callback: (Int) -> Unit) {

        // Marks the printer as busy with this request; only the non-concurrent completion branch
        // below clears it.
        BluetoothPrinterService.getInstance().isSending = true
        // Written by onModelReady and read later by SleepTimeCallbackRunnable, so the callback
        // gets 0 if no model arrives before completion.
        val sleepMinutes = Ref.IntRef()
        val printer = Printer.defaultInstance
        val taskCallback = object : TaskCallback<ModeInfo, CommandTask> {
            override fun onResult(task: CommandTask) {}

            override fun onComplete(status: Status, reason: Reason?) {
                // Another request is in flight, so isSending stays true and ReadCallbackTask is
                // posted after 100 ms with the same callback.
                if (status == Status.CONCURRENT_REQUEST) {
                    val handler = Handler(Looper.getMainLooper())
                    handler.postDelayed(ReadCallbackTask(this@SettingsActivity, callback), 100)
                } else {
                    BluetoothPrinterService.getInstance().isSending = false
                    // Moves the result to the UI thread, because this completion may arrive on
                    // another thread.
                    runOnUiThread(SleepTimeCallbackRunnable(callback, sleepMinutes))
                }
            }

            override fun onModelReady(model: ModeInfo) {
                sleepMinutes.element = model.sleepMinutes
            }

            override fun onCancelled() {}

        }
        printer.startTask(ModeInfo(SleepSetting.GET_CURRENT_SLEEP_SETTING), taskCallback)
    }

    /**
     * A true argument sends SET_DEFAULT_SLEEP_SETTING directly; false first sends
     * GET_DEFAULT_SLEEP_SETTING and hands the SET command to ChainedCallback.
     */
    fun setDefaultSleepSetting(setDefault: Boolean) {
        BluetoothPrinterService
            .getInstance().run {
                // Stores the argument on the service before any command is started, so it is
                // already set when RetryListener gets its result.
                printerReady = setDefault
                isSending = true
            }
        Printer.defaultInstance
            .apply {
                val taskCallback =
                    RetryListener(this@SettingsActivity, setDefault)
                val command = SleepSetting.SET_DEFAULT_SLEEP_SETTING
                if (setDefault) startTask(ModeInfo(command), taskCallback)
                else {
                    // Wraps the RetryListener and the SET command so they reach the printer
                    // together with the GET request started below.
                    val chainedCallback = ChainedCallback(
                        this,
                        taskCallback,
                        ModeInfo(command)
                    )
                    startTask(
                        ModeInfo(SleepSetting.GET_DEFAULT_SLEEP_SETTING),
                        chainedCallback
                    )
                }
            }
    }

    /**
     * Reads the LED color the printer shows at power-on and passes it to callback through
     * PowerOnLightSettingCallback.
     */
    fun readPowerOnLightSetting(callback: (LedColor) -> Unit) {
        BluetoothPrinterService.getInstance().isSending = true

        // Starts as WHITE, so the callback still gets a color when the printer reports none before
        // completion.
        val ledColorRef = Ref.ObjectRef<LedColor>().apply {
            element = LedColor.WHITE
        }

        with(Printer.defaultInstance) {
            val taskCallback = PowerOnLightSettingCallback(ledColorRef, callback,
                this@SettingsActivity
            )
            // The task is installed and begun only when canSend accepts the callback; otherwise
            // nothing is started.
            if (canSend(taskCallback)) {
                // Passes -1 where setPowerOnLightColor passes a colorValue in the range 0 to 3.
                task = LedSettingTask(this, taskCallback, -1)
                begin(taskCallback)
            }
        }
    }

    /**
     * Writes the chosen power-on color; RetryCallbackListener receives the status along with the
     * requested LedColor.
     */
    fun setPowerOnLightColor(newColorValue: LedColor) {
        BluetoothPrinterService.getInstance().isSending = true
        with(Printer.defaultInstance) {
            // The enum's colorValue is what the printer receives, for example 2 for COOL.
            val colorValue = newColorValue.colorValue
            val taskCallback = RetryCallbackListener(this@SettingsActivity,
                newColorValue
            )
            if (canSend(taskCallback)) {
                task = LedSettingTask(this, taskCallback, colorValue)
                begin(taskCallback)
            }
        }
    }

    /**
     * Sends the firmware to the printer, retrying later while the printer is still busy.
     */
    fun updateFirmware(
        loadingDialog: Dialog,
        progressText: TextView,
        progressLabel: String,
        updateDialog: Dialog,
        firmwareVersion: String,
        fwData: ByteArray,
        fwNumber: Int
    ) {
        // Without a connection, the loading dialog goes to ConnectionLostTask on the UI thread and
        // nothing is sent.
        if (!BluetoothPrinterService.getInstance().isConnected) {
            runOnUiThread(ConnectionLostTask(this, loadingDialog))
            return
        }
        val printer = Printer.defaultInstance
        // While another task runs, the whole call is posted again as a FirmwareUpgradeTask after
        // 100 ms with the same arguments, so it repeats until the printer is free or the
        // connection drops.
        if (printer.busy) {
            Log.e(logTag, "run:isLoading")
            Handler(Looper.getMainLooper()).postDelayed(
                FirmwareUpgradeTask(
                    fwData, fwNumber, this, loadingDialog, progressText,
                    progressLabel, updateDialog, firmwareVersion
                ), 100L
            )
        } else {
            Log.e(logTag, "run:")
            // Holds the latest progress value; ProgressUpdateTask writes it and
            // UpgradeStatusHandler reads it when the update ends.
            val progress = Ref.IntRef()
            val firmwareCallback = object : FirmwareUpdateCallback<FirmwareUpdateTask> {
                override fun onSuccess(task: FirmwareUpdateTask) {}

                // Each callback hands its work to runOnUiThread because the dialog and
                // progressText may only be touched on the UI thread.
                override fun onFlagChanged(step: Int, finished: Boolean) {
                    runOnUiThread(
                        UpdateProgressTextTask(finished, progressText, progressLabel, this@SettingsActivity, step)
                    )
                }

                override fun onProgress(current: Int, total: Int) {
                    runOnUiThread(ProgressUpdateTask(progress, current, total))
                }

                override fun onComplete(status: Status, reason: Reason?) {
                    Log.e(logTag, "run status: $status")
                    runOnUiThread(
                        UpgradeStatusHandler(
                            status, this@SettingsActivity, progress, loadingDialog, reason,
                            updateDialog, progressText, progressLabel, firmwareVersion
                        )
                    )
                }
            }
            // The task is built only after checkReady accepts the callback; the !! on device and
            // requestInfo throw if either is still null at that point.
            if (printer.checkReady(firmwareCallback)) {
                val device = printer.device!!
                val connection = printer.requestInfo!!
                printer.task = FirmwareUpdateTask(fwData, fwNumber, device, connection, firmwareCallback, printer)
                printer.begin(firmwareCallback)
            }
        }
    }

    /**
     * Btn click.
     *
     */
    fun btnClick(view: View){
        // Drops the click when allowClick rejects it, so none of the branches below run.
        if(!allowClick()){
            return
        }

        when (view.id) {
            R.id.btnFaq -> {
                // The FAQ event is sent to analytics only when QrPrintAnalytics has logging
                // enabled; the page opens either way.
                if (app.dialog.token.QrPrintAnalytics.getInstance().loggingEnabled) {
                    val analytics = AnalyticsLogger.getInstance()
                    analytics.logEvent("settings_faq", Bundle())
                }
                val uri = Uri.parse(getString(R.string.faq_url))
                // If no installed app can handle ACTION_VIEW, startActivity throws; the exception
                // is printed and the click has no visible effect.
                try {
                    val openURL = Intent(Intent.ACTION_VIEW, uri)
                    startActivity(openURL)
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }



            R.id.btnDeviceLog ->{
                // Asks the user to pick a folder, with write and persistable permission on its
                // URI; the result comes back in onActivityResult under code 127.
                val intent = Intent(Intent.ACTION_OPEN_DOCUMENT_TREE)
                intent.flags = Intent.FLAG_GRANT_WRITE_URI_PERMISSION or
                        Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                startActivityForResult(intent, 127)

            }

            R.id.btnTermsOfUse ->{
                val intent = Intent(this, SettingsTermsOfUseActivity::class.java)
                startActivity(intent)
            }
            R.id.btnPrivacySettings ->{

                val items = arrayOf(getString(R.string.settings_privacy_allow_radio),
                    getString(R.string.settings_privacy_not_allow_radio))

                // Index 0 is the allow item, so analytics on gives 1 xor 1 = 0 and analytics off
                // gives 1 xor 0 = 1.
                val checkedItem = 1 xor if (AppPreferences.getInstance().isAnalyticsEnabled) 1 else 0

                val builder = DialogHelper.createOptionDialog(
                    this,
                    getString(R.string.privacy_settings_title),
                    getString(R.string.settings_privacy_content),
                    items,
                    getString(R.string.dialog_action_ok),
                    getString(R.string.dialog_action_cancel),
                    ConnectivityDialogAction(this),
                    checkedItem
                )
                builder.show()
            }

            R.id.btnLut ->{

                val items = arrayOf(getString(R.string.settings_3D_LUT_off_radio),getString(R.string.settings_3D_LUT_on_radio))

                val current=AppPreferences.getInstance().is3DLutOn
                // Index 1 is the on item, so the dialog opens with the stored 3D LUT state
                // selected.
                val checkedItem = if(current) 1 else 0
                val builder = DialogHelper.createOptionDialog(
                    this,
                    getString(R.string.settings_3D_LUT_title),
                    getString(R.string.settings_3D_LUT_content),
                    items,
                    getString(R.string.dialog_action_ok),
                    getString(R.string.dialog_action_cancel),
                    Lut3DToggleAction,
                    checkedItem
                )
                builder.show()

            }

            R.id.btnTransferSoundPrint ->{

                // This code, 1000, is also the case onActivityResult checks to show the transfer
                // dialog.
                val requestCode = permissionRequestCode

                val callback = RestoreStartAction(this)

                // The permission depends on the checks: READ_MEDIA_IMAGES when isAndroid13OrAbove
                // is true, READ_EXTERNAL_STORAGE when only isAndroid12OrAbove is true, and
                // WRITE_EXTERNAL_STORAGE otherwise.
                if (isAndroid12OrAbove()) {
                    if (isAndroid13OrAbove()) {
                        requestPermissionWithSettings(
                            Manifest.permission.READ_MEDIA_IMAGES,
                            requestCode,
                            callback = PermissionRequestAction(this, requestCode, callback)
                        )
                    } else {
                        requestPermissionWithSettings(
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            requestCode,
                            callback = CallbackInvoker(callback)
                        )
                    }
                    // Stops here so the WRITE_EXTERNAL_STORAGE request below runs only when
                    // isAndroid12OrAbove is false.
                    return
                }

                requestPermissionWithSettings(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    requestCode,
                    callback = UnitCallbackInvoker(callback)
                )
            }
            R.id.btnPrintDownloadSound ->{
                // Shows the dialog with false and a no-op callback, so nothing runs once it
                // closes.
                CommonUtils.showDownloadWithSoundDialog(this, false, EmptyCallback.instance)
            }
            R.id.btnPwdChange ->{
                // The !! throws if passwordForChina is null; inside the block, this@password is
                // the password string.
                with(AppPreferences.getInstance().passwordForChina!!) password@{
                    (
                        Dialog(this@SettingsActivity,
                        R.style.AppTheme_DialogBase
                    )).apply {
                        // A non-cancelable dialog closes only through the close button's
                        // DialogDismissClickListener.
                        setCancelable(false)
                        setContentView(R.layout.dialog_password_info)
                        findViewById<TextView>(R.id.textDialogPassword).text = this@password
                        findViewById<Button>(R.id.btnModify).setOnClickListener(
                            PasswordChangeDialogClickListener(this@SettingsActivity, this@password, this)
                        )
                        findViewById<Button>(R.id.btnclose).setOnClickListener(
                            DialogDismissClickListener(this))
                    }.show()
                }

            }
            R.id.btnOss ->{
                val url = getString(R.string.oss_path)
                val dialog = Dialog(this, R.style.AppTheme_DialogBase)
                dialog.setCancelable(false)
                dialog.setContentView(R.layout.dialog_web_view)
                val webView = dialog.findViewById<WebView>(R.id.webView)
                // The WebView gets its touch handling from the shared MoveTouchListener instance.
                webView.setOnTouchListener(MoveTouchListener.INSTANCE)
                // Turns off the wide viewport and overview mode, so the page is laid out at the
                // WebView's own width instead of being zoomed out.
                webView.settings.useWideViewPort = false
                webView.settings.loadWithOverviewMode = false
                webView.loadUrl(url)
                val btnClose = dialog.findViewById<Button>(R.id.btnClose)
                btnClose.setOnClickListener(DismissDialogViewListener(dialog))
                dialog.show()
            }


            R.id.btnBluetoothSettings ->{
                // OpenBluetoothAction runs only after requestBluetoothPermissions hands it over.
                requestBluetoothPermissions(OpenBluetoothAction(this))

            }
            R.id.btnAutoPowerOff -> {
                if(BluetoothPrinterService.getInstance().isConnected) {

                    val items = arrayOf(getString(R.string.auto_power_on_radio), getString(R.string.auto_power_off_radio))
                    // The sleep setting is read first; AutoPowerOffDialogAction receives the value
                    // along with the two radio labels.
                    getCurrentSleepSetting(
                        AutoPowerOffDialogAction(this,
                        items
                    )
                    )
                }
                else{
                    DialogHelper.showAlert(this@SettingsActivity, getString(R.string.device_not_connected_error))
                }
            }

            R.id.btnFirmwareUpdate ->{

                // The firmware check runs only when this second allowClick call returns false.
                if(!allowClick()) {
                    if (BluetoothPrinterService.getInstance().isConnected) {
                        // Matches each single non-digit, so replaceAll keeps only the digits; a
                        // revision of "1.02" becomes "102", which parses to 102.
                        val pattern = Pattern.compile("[^0-9]")

                        val printer = Printer.defaultInstance
                        val deviceProfile = printer.device
                        // The !! on the next line throws if device or fwRevision is null, and
                        // parseInt throws if no digits remain.
                        val fwRevision = deviceProfile?.fwRevision

                        // Extract the integer from the printer's firmware revision string
                        val number = Integer.parseInt(pattern.matcher(fwRevision!!).replaceAll(""))

                        // Extract the integer from the bundled firmware file name
                        val firmwareFileName = File("Firmware/0100.hex").name.substringBefore(".")
                        // "Firmware/0100.hex" gives the name stem "0100", which parses to 100;
                        // leading zeros do not count.
                        val newNumber = Integer.parseInt(pattern.matcher(firmwareFileName).replaceAll(""))

                        // The printer already has the bundled firmware or a newer one
                        if (number >= newNumber) {
                            // A higher printer number and an equal one get different messages;
                            // both end with the printer's revision string.
                            val message = if (number > newNumber) {
                                getString(R.string.firmware_app_update_required_title) + printer.device?.fwRevision
                            } else {
                                getString(R.string.firmware_app_update_required_title_content) + printer.device?.fwRevision
                            }

                            val builder = AlertDialog.Builder(this)
                            // The title is set to empty twice, so this dialog shows only the
                            // message and an OK button with no action.
                            builder.setTitle("")
                            builder.setPositiveButton(getString(R.string.dialog_action_ok), null)
                            builder.setCancelable(false)
                            builder.setTitle("")
                            builder.setMessage(message)

                            val dialog = builder.create()
                            dialog.setCanceledOnTouchOutside(false)
                            dialog.show()
                        } else {

                            // Shows "current >>> bundled" above the update text, for example "1.00
                            // >>> 0100".
                            val fwVersionTitle = "$fwRevision >>> $firmwareFileName \n" + getString(R.string.firmware_update_available_content)

                            val builder = AlertDialog.Builder(this)
                            builder.setTitle("")
                            builder.setPositiveButton(getString(R.string.dialog_action_ok), null)
                            builder.setCancelable(false)
                            // This replaces the empty title from a few lines above.
                            builder.setTitle(R.string.firmware_update_available_title)
                            builder.setMessage(fwVersionTitle)
                            // Replaces the earlier positive button, so OK starts
                            // FirmwareConfirmListener while Cancel only closes the dialog.
                            builder.setPositiveButton(
                                builder.context.getString(R.string.dialog_action_ok), FirmwareConfirmListener(this, fwRevision, firmwareFileName)
                            )
                            builder.setNegativeButton(builder.context.getString(R.string.dialog_action_cancel), null)
                            val dialog = builder.create()
                            dialog.setCanceledOnTouchOutside(false)
                            dialog.show()

                        }
                    } else {
                        DialogHelper.showAlert(this, getString(R.string.no_printer_connected))
                        return
                    }
                }


            }

            R.id.btnPowerOnLightSetting -> {
                if(BluetoothPrinterService.getInstance().isConnected) {
                    // Reads the current color first; PatternSelectionAction gets the result, which
                    // is WHITE if the printer reported none.
                    readPowerOnLightSetting(
                        PatternSelectionAction(
                        this
                    )
                    )

                }
                else{
                    DialogHelper.showAlert(this@SettingsActivity, getString(R.string.device_not_connected_error))

                }
            }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // After the request with code 100 returns, Bluetooth permissions are checked again,
            // and only then does BluetoothConnectionActivity start with false.
            100 -> {
                requestBluetoothPermissions {
                    startActivity(
                        BluetoothConnectionActivity.createIntent(
                            this,
                            false
                        )
                    )
                }
            }
            127 -> {
                // A cancelled picker, a null intent or a null URI does nothing.
                data?.let { data ->
                    val uri = data.data
                    uri?.let {
                        try {
                            // Writes the log to the picked folder; the Snackbar shows the returned
                            // value, and any exception shows its message instead of reaching the
                            // caller.
                            val isExported = HtmlLogExporter.companion.exportTo(it, this@SettingsActivity)
                            Snackbar.make(
                                findViewCached(R.id.settingsLayout) as ConstraintLayout,
                                "Log exported: $isExported",
                                Snackbar.LENGTH_LONG
                            )
                                .show()
                        } catch (exception: Exception) {
                            Snackbar.make(
                                findViewCached(R.id.settingsLayout) as ConstraintLayout,
                                "Error exporting log : ${exception.message}",
                                Snackbar.LENGTH_LONG
                            ).show()

                        }

                    }
                }

            }


            // Runs for permissionRequestCode whatever the result code or data are.
            permissionRequestCode -> {
                BackupRestoreController(this).showTransferDialog()
            }
        }
    }

    /**
     * Sets up the settings screen.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)
        // Sets the background on the window's root view, behind the activity layout.
        window.decorView.setBackgroundColor(getColor(R.color.backgroundColor))

        getString(R.string.settings_title).also { setActionBarTitle(it) }
        (findViewCached(R.id.imageTopButton) as ImageView).visibility = View.INVISIBLE
        (findViewCached(R.id.txtVersionName) as TextView).text = "V 1.4.0"
        (findViewCached(R.id.btnPwdChange) as Button?)?.visibility = if (AppPreferences.getInstance().isChineseVersion) View.VISIBLE else View.GONE

        (findViewCached(R.id.btnDeviceLog) as Button).visibility=View.GONE
        (findViewCached(R.id.txtVersionName) as TextView).setOnLongClickListener (CopyUserIdListener(this))

    }

    /**
     * Declared after onCreate, but initialized with the instance, so it is set before btnClick or
     * onActivityResult can read it.
     */
    private val permissionRequestCode = 1000

    private val viewCache26 = mutableMapOf<Int, View>()

    /**
     * Caches each found view by id for the life of the activity; when findViewById gives null, the
     * return leaves getOrPut without storing anything, so a missing id is looked up again on the
     * next call.
     */
    override fun findViewCached(id: Int): View? {
        return viewCache26.getOrPut(id) { findViewById(id) ?: return null }
    }

    /** The dialog the firmware flow has open; cleared when the connection is lost. */
    var currentDialog: Dialog? = null

    companion object {
        const val REQUEST_NONE = 0

        @JvmStatic fun setDefaultSleepSetting(activity: SettingsActivity, setDefault: Boolean) =
            activity.setDefaultSleepSetting(setDefault)

        @JvmStatic fun setPowerOnLightColor(activity: SettingsActivity, color: LedColor) =
            activity.setPowerOnLightColor(color)

        @JvmStatic fun startFirmwareUpgrade(activity: SettingsActivity, loadingDialog: Dialog, progressText: TextView, progressLabel: String,
                                            updateDialog: Dialog, firmwareVersion: String, fwData: ByteArray, fwNumber: Int) =
            activity.updateFirmware(loadingDialog, progressText, progressLabel, updateDialog, firmwareVersion, fwData, fwNumber)

        /**
         * Delegates to startFirmwareUpgrade with the same arguments, so both reach updateFirmware
         * unchanged.
         */
        @JvmStatic fun sendFirmware(activity: SettingsActivity, loadingDialog: Dialog, progressText: TextView, progressLabel: String,
                                    updateDialog: Dialog, firmwareVersion: String, fwData: ByteArray, fwNumber: Int) =
            startFirmwareUpgrade(activity, loadingDialog, progressText, progressLabel, updateDialog, firmwareVersion, fwData, fwNumber)
    }
}
