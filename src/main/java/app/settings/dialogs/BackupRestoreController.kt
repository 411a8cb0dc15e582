/*
 * Runs the backup and restore of the print history through a chain of dialogs. A transfer dialog
 * opens either a backup input dialog with two e-mail fields or a restore input dialog whose second
 * field is typed as a visible password, and their start buttons hand off to listener classes.
 * Backup walks backupDataList with currentIndex and pathType, uploading one file per
 * uploadNextFile call and rewriting each stored path with a type prefix. Restore walks the same
 * list with restoreIndex and pathType, requesting one file per requestRestoreFile call, and
 * onRestoreFileWriteSuccess inserts each record unless a sound or custom-text uid already exists.
 * The cursors and pathType are shared mutable state, so each call depends on earlier calls having
 * left them at the right file. Failure dialogs dismiss the progress dialog and offer a Back button
 * to the input dialog.
 */
package app.settings.dialogs

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import android.text.InputType
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.internal.functions.Functions
import io.reactivex.schedulers.Schedulers
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.room.RoomSQLiteQuery
import androidx.room.util.query
import com.bumptech.glide.Glide
import app.api.ApiClient
import app.api.CallbackErrorHandler
import app.api.StreamResultCallback
import app.net.api.v0.RestoreApi
import app.model.CustomTextPrintDaoImpl
import app.print.history.CustomTextPrintEntity
import app.print.history.CustomUrlEntity
import app.print.history.ImageHistoryEntity
import app.print.history.MapPrintEntity
import app.print.history.PrintHistory
import app.print.history.SoundChekiEntity
import app.db.migration.PrintHistoryRepository
import app.dialog.AppPreferences
import app.dialog.BackupDialogClickListener
import app.dialog.BackupFormWatcher
import app.dialog.DialogCloseClickListener
import app.dialog.DialogDismissOnClickListener
import app.dialog.DialogDismissTapListener
import app.dialog.DismissViewListener
import app.dialog.NullableCallbackClickListener
import app.dialog.RestoreDialogClickListener
import app.dialog.RestoreFormWatcher
import com.elsadex.weldevikLinkWide.R
import com.elsadex.instaxwide.api.requestmodel.GetRestoreFileRequestModel
import com.elsadex.instaxwide.model.BackupDataModel
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Shows the data transfer dialogs and drives the file-by-file backup upload
 * and restore download of the print history.
 */
class BackupRestoreController(@JvmField val context: Context) {

    // -------------------------------------------------------------------------
    // State shared between backup/restore helpers
    // -------------------------------------------------------------------------
    var backupUri: android.net.Uri? = null
    /**
     * Dialog handles are kept so the failure dialogs and the dismiss helpers can reach the input
     * and transfer dialogs after the click handlers that built them have returned.
     */
    var restoreUri: android.net.Uri? = null
    /**
     * Assigned only when the backup input dialog is built; dismissBackupDialogs and the Back
     * button of showBackupFailed read it.
     */
    var backupDialog: Dialog? = null
    var restoreDialog: Dialog? = null
    /**
     * Only dismissed here, in the failure dialogs, and only if it is showing.
     */
    @JvmField var progressDialog: Dialog? = null
    var transferDialog: Dialog? = null
    var progressBar: ProgressBar? = null
    var progressPercent: Float = 0f
    /**
     * Percent that one downloaded file adds, set in requestRestoreFile from countProgressSteps.
     */
    var progressStep: Float = 0f
    /**
     * Both upload and restore read this list with !!, so it must be loaded before uploadNextFile
     * or requestRestoreFile runs. uploadNextFile renames entries in place.
     */
    @JvmField var backupDataList: List<BackupDataModel>? = null
    /**
     * Upload cursor. It moves only after an entry's last file, not after every upload.
     */
    var currentIndex: Int = 0
    /**
     * File handed to the upload call by the last uploadNextFile run.
     */
    var currentFile: File? = null
    /**
     * Restore cursor into backupDataList. requestRestoreFile reads it but never advances it.
     */
    var restoreIndex: Int = 0
    var statusText: String? = null

    /**
     * Tracks which file of the current entry is transferred next.
     */
    var pathType: PathType = PathType.IMAGE_HISTORY_PATH

    /**
     * The constructor argument is not declared as a property, so the numbers cannot be read back.
     * Only the constant and its order matter to the code here.
     */
    enum class PathType(value: Int) {
        IMAGE_HISTORY_PATH(0),
        IMAGE_PATH_WITHOUT_QR_CODE(1),
        AUDIO_PATH(3),
        TEXT_PATH(4)
    }

    // -------------------------------------------------------------------------
    // Transfer dialog (entry point: shows Backup / Restore buttons)
    // -------------------------------------------------------------------------

    /**
     * Shows the "Data Transfer" dialog with Backup and Restore options.
     */
    fun showTransferDialog() {
        // Dialogs are built from the stored context, so that context must be able to host a
        // window.
        val dialog = Dialog(context, R.style.AppTheme_DialogBase)
        dialog.setContentView(R.layout.dialog_data_transfer)

        val btnCancel = dialog.findViewById<Button>(R.id.btnCancel)
        val btnBackup = dialog.findViewById<ConstraintLayout>(R.id.btnBackup)
        val btnRestore = dialog.findViewById<ConstraintLayout>(R.id.btnRestore)

        // Cancel only closes this dialog. The input dialogs it would open are not built yet.
        btnCancel.setOnClickListener(DismissViewListener(dialog))

        // Backup: load the backup data, then show the e-mail input dialog
        btnBackup.setOnClickListener(BackupDialogClickListener({
            // The backup list is reloaded on each Backup tap, replacing any list left from an
            // earlier run.
            backupDataList = PrintHistoryRepository.getInstance().getBackupData()

            // An empty list stops here with an alert, so uploadNextFile never sees an empty list
            // from this path.
            if (backupDataList!!.isEmpty()) {
                AlertDialog.Builder(context)
                    .setTitle(context.getString(R.string.app_name))
                    .setMessage(context.getString(R.string.no_backup_data_found))
                    .setCancelable(true)
                    .setPositiveButton(context.getString(R.string.ok), NullableCallbackClickListener(null))
                    .show()
            } else {
                // Fresh input dialog on each tap. backupDialog is then pointed at this new
                // instance.
                val inputDialog = Dialog(context, R.style.AppTheme_DialogBase)
                inputDialog.setContentView(R.layout.dialog_data_backup_input)

                val emailField = inputDialog.findViewById<EditText>(R.id.backupEditTextEmail)
                val confirmEmailField = inputDialog.findViewById<EditText>(R.id.backupEditTextConfirmEmail)

                // Disable autofill on API 26+
                emailField.inputType = InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                    emailField.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO)
                confirmEmailField.inputType = InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                    confirmEmailField.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO)

                val btnCancelInput = inputDialog.findViewById<Button>(R.id.backupBtnCancel)
                btnCancelInput.setOnClickListener(DialogDismissOnClickListener(inputDialog))

                val btnStart = inputDialog.findViewById<Button>(R.id.backupBtnStartOff)
                try {
                    // Both fields get watchers tagged "backup", so typing in either one re-checks
                    // the form and can toggle the start button. Failures while attaching are only
                    // printed.
                    emailField.addTextChangedListener(BackupFormWatcher(btnStart, "backup", emailField, confirmEmailField))
                    confirmEmailField.addTextChangedListener(RestoreFormWatcher(btnStart, "backup", emailField, confirmEmailField))
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                // Stored before the listeners below use it, so later listeners see this dialog.
                backupDialog = inputDialog

                // Start and cancel buttons of the backup input dialog
                inputDialog.findViewById<Button>(R.id.backupBtnStartOff)?.setOnClickListener(BackupClickListener(this))
                // Replaces the dismiss listener set on the same button above, because a view keeps
                // only one click listener.
                backupDialog?.findViewById<Button>(R.id.backupBtnCancel)?.setOnClickListener(ControllerRetryListener(this))
                // The transfer dialog stays open underneath. dismissBackupDialogs closes both.
                backupDialog?.show()
            }
        }, dialog))

        // Restore: show the e-mail / password input dialog
        btnRestore.setOnClickListener(RestoreDialogClickListener({
            // Unlike backup, restore does not load or check backupDataList here.
            val inputDialog = Dialog(context, R.style.AppTheme_DialogBase)
            inputDialog.setContentView(R.layout.dialog_data_restore_input)

            val emailField = inputDialog.findViewById<EditText>(R.id.restoreEditTextEmail)
            val confirmEmailField = inputDialog.findViewById<EditText>(R.id.restoreEditTextConfirmEmail)
            // The second field is typed as a visible password, not as an e-mail, despite its id.
            confirmEmailField.inputType = InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                confirmEmailField.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO)

            emailField.inputType = InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                emailField.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO)

            // This listener is replaced below by ControllerInvokeListener on the same button.
            inputDialog.findViewById<Button>(R.id.restoreBtnCancel)
                .setOnClickListener(DialogCloseClickListener(inputDialog))

            val btnStart = inputDialog.findViewById<Button>(R.id.restoreBtnStartOff)
            try {
                emailField.addTextChangedListener(BackupFormWatcher(btnStart, "restore", emailField, confirmEmailField))
                confirmEmailField.addTextChangedListener(RestoreFormWatcher(btnStart, "restore", emailField, confirmEmailField))
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // Stored so showRestoreFailed and dismissRestoreDialogs can reach it. Those methods
            // use !! on it, so they need this assignment first.
            restoreDialog = inputDialog

            // Start and cancel buttons of the restore input dialog
            inputDialog.findViewById<Button>(R.id.restoreBtnStartOff).setOnClickListener(RestoreClickListener(this))
            // Overrides the close listener attached earlier to restoreBtnCancel.
            restoreDialog?.findViewById<Button>(R.id.restoreBtnCancel)?.setOnClickListener(ControllerInvokeListener(this))
            // The !! cannot fail here because restoreDialog was just assigned.
            restoreDialog!!.show()
        }, dialog))

        // Kept for the dismiss helpers, which close it together with the input dialog.
        transferDialog = dialog
        dialog.show()
    }

    // -------------------------------------------------------------------------
    // Backup — upload flow
    // -------------------------------------------------------------------------

    /**
     * Uploads the next file of the entry at `currentIndex`. Entries with several
     * files advance `pathType`; `currentIndex` moves on after the entry's last file.
     */
    fun uploadNextFile(token: String) {
        // Precondition: currentIndex is within the list. Nothing here checks the bounds or an end
        // of list.
        val list = backupDataList!!
        var name: String?
        when (list[currentIndex].imageType) {
            // Single-file types: one upload moves straight to the next entry, and pathType is
            // neither read nor changed.
            0, 1, 4 -> {
                // image types: upload main image file
                val file = File(list[currentIndex].imageName!!)
                // currentFile holds the local file while the entry's name field is overwritten
                // with the prefixed upload name. After this, the list holds upload names, not
                // local paths.
                currentFile = file
                // The prefix keeps files from one entry apart on upload. For example, a local path
                // ending in "a.png" is sent as "image_a.png".
                name = "image_" + file.name
                list[currentIndex].imageName = name
                currentIndex++
            }
            // Sound entries take three calls: main image, image without QR code, then audio. Only
            // the third call resets pathType and advances currentIndex.
            2 -> when (pathType) {
                PathType.IMAGE_HISTORY_PATH -> {
                    val file = File(list[currentIndex].imageName!!)
                    currentFile = file
                    name = "image_" + file.name
                    list[currentIndex].imageName = name
                    pathType = PathType.IMAGE_PATH_WITHOUT_QR_CODE
                }
                PathType.IMAGE_PATH_WITHOUT_QR_CODE -> {
                    // The !! below throws if soundChekiInfo or this name is missing, before
                    // anything is uploaded.
                    name = list[currentIndex].soundChekiInfo?.imageNameWithoutQRCode
                    val file = File(name!!)
                    currentFile = file
                    name = "imageWithoutQr_" + file.name
                    list[currentIndex].soundChekiInfo?.imageNameWithoutQRCode = name
                    // The order is fixed: IMAGE_HISTORY_PATH, then IMAGE_PATH_WITHOUT_QR_CODE,
                    // then AUDIO_PATH, then back to the start.
                    pathType = PathType.AUDIO_PATH
                }
                PathType.AUDIO_PATH -> {
                    name = list[currentIndex].soundChekiInfo?.savedAudioName
                    val file = File(name!!)
                    currentFile = file
                    name = "audio_" + file.name
                    list[currentIndex].soundChekiInfo?.savedAudioName = name
                    // Resetting here leaves pathType ready for the first file of the next entry.
                    pathType = PathType.IMAGE_HISTORY_PATH
                    currentIndex++
                }
                else -> name = null
            }
            // Custom text entries follow the same three-step pattern, with a text file as the last
            // step.
            5 -> when (pathType) {
                PathType.IMAGE_HISTORY_PATH -> {
                    val file = File(list[currentIndex].imageName!!)
                    currentFile = file
                    name = "image_" + file.name
                    list[currentIndex].imageName = name
                    pathType = PathType.IMAGE_PATH_WITHOUT_QR_CODE
                }
                PathType.IMAGE_PATH_WITHOUT_QR_CODE -> {
                    name = list[currentIndex].customTextInfo?.imageNameWithoutQRCode
                    val file = File(name!!)
                    currentFile = file
                    name = "imageWithoutQr_" + file.name
                    list[currentIndex].customTextInfo?.imageNameWithoutQRCode = name
                    pathType = PathType.TEXT_PATH
                }
                // A third call with TEXT_PATH uploads the text file as "text_" plus its file name,
                // then moves to the next entry.
                PathType.TEXT_PATH -> {
                    name = list[currentIndex].customTextInfo?.savedTextName
                    val file = File(name!!)
                    currentFile = file
                    name = "text_" + file.name
                    list[currentIndex].customTextInfo?.savedTextName = name
                    pathType = PathType.IMAGE_HISTORY_PATH
                    currentIndex++
                }
                else -> name = null
            }
            // Type 3 entries take two calls, main image then audio, skipping
            // IMAGE_PATH_WITHOUT_QR_CODE. Their audio name comes from downloadInfo.
            3 -> when (pathType) {
                PathType.IMAGE_HISTORY_PATH -> {
                    val file = File(list[currentIndex].imageName!!)
                    currentFile = file
                    name = "image_" + file.name
                    list[currentIndex].imageName = name
                    // pathType jumps straight to AUDIO_PATH, so the next call for this entry takes
                    // the audio branch.
                    pathType = PathType.AUDIO_PATH
                }
                // The name read here is the local audio path. It is replaced by the "audio_"
                // upload name once the file is captured.
                PathType.AUDIO_PATH -> {
                    name = list[currentIndex].downloadInfo?.savedAudioName
                    val file = File(name!!)
                    currentFile = file
                    name = "audio_" + file.name
                    list[currentIndex].downloadInfo?.savedAudioName = name
                    pathType = PathType.IMAGE_HISTORY_PATH
                    currentIndex++
                }
                else -> name = null
            }
            else -> name = null
        }

        // If no branch matched, nothing is uploaded and neither cursor moves. A repeated call with
        // the same state does the same again.
        if (name != null) {
            // Each call starts at most one upload. The callback gets the token for whatever
            // follows.
            ApiClient.instance.uploadImage(name, currentFile!!, BackupFileWriteCallback(this, token))
        }
    }

    // -------------------------------------------------------------------------
    // Restore — download flow
    // -------------------------------------------------------------------------

    /**
     * Requests the next backed-up file of the entry at `restoreIndex`,
     * chosen by `pathType`.
     */
    fun requestRestoreFile(token: String) {
        // Reads the same list and pathType as the upload flow, but uses restoreIndex as its
        // cursor.
        val list = backupDataList!!
        // Picks the stored name of the file to fetch. The type and pathType combinations mirror
        // uploadNextFile, but neither restoreIndex nor pathType is changed here.
        val filePath: String? = when (list[restoreIndex].imageType) {
            // Single-file types always fetch the main image, whatever pathType holds.
            0, 1, 4 -> list[restoreIndex].imageName

            2 -> when (pathType) {
                PathType.IMAGE_HISTORY_PATH -> list[restoreIndex].imageName
                PathType.IMAGE_PATH_WITHOUT_QR_CODE -> list[restoreIndex].soundChekiInfo?.imageNameWithoutQRCode
                PathType.AUDIO_PATH -> list[restoreIndex].soundChekiInfo?.savedAudioName
                else -> null
            }

            5 -> when (pathType) {
                PathType.IMAGE_HISTORY_PATH -> list[restoreIndex].imageName
                PathType.IMAGE_PATH_WITHOUT_QR_CODE -> list[restoreIndex].customTextInfo?.imageNameWithoutQRCode
                PathType.TEXT_PATH -> list[restoreIndex].customTextInfo?.savedTextName
                else -> null
            }

            3 -> when (pathType) {
                PathType.IMAGE_HISTORY_PATH -> list[restoreIndex].imageName
                PathType.AUDIO_PATH -> list[restoreIndex].downloadInfo?.savedAudioName
                else -> null
            }

            else -> null
        }

        // Recomputed on each call from the whole list, not from the remaining entries.
        val totalSteps = countProgressSteps(backupDataList)
        // Subtracting one removes the base count of countProgressSteps, so each file gets an equal
        // share. For example, one type 0, one type 2 and one type 3 entry give 7 - 1 = 6 files, so
        // each adds about 16.67 percent.
        progressStep = 100f / (totalSteps - 1)

        val apiClient = ApiClient.instance
        // A null path makes the !! throw here, before any request is sent.
        val callback = RestoreDownloadCallback(this, filePath!!, token)
        // The request runs on the io scheduler and results come back on the main thread. The
        // callback and error handler both wrap the same RestoreDownloadCallback.
        apiClient.retrofit
            .create(RestoreApi::class.java)
            .getRestoreFile(GetRestoreFileRequestModel(filePath, token))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                StreamResultCallback(callback),
                CallbackErrorHandler(callback, apiClient),
                Functions.EMPTY_ACTION,
                Functions.emptyConsumer()
            )
    }

    // -------------------------------------------------------------------------
    // Restore — save downloaded record to local database
    // -------------------------------------------------------------------------

    /**
     * Inserts the print history record of [backupDataModel] into the local
     * database, including the sub-entity for its `imageType`. Sound and custom
     * text records that already exist locally are skipped.
     */
    fun onRestoreFileWriteSuccess(
        backupDataModel: BackupDataModel,
        imagePath: String?,
        imageWithoutQrUri: Uri?,
        audioUri: Uri?,
        textUri: Uri?
    ) {
        // Both the duplicate check and the sub-entity choice depend on this type. It is unwrapped
        // with !! further down.
        val imageType = backupDataModel.imageType

        // For sound/text types: check whether a record with this UID already exists
        when {
            // Sound record check by uid. A match returns before anything is inserted.
            imageType == 2 -> {
                val soundChekiUid = backupDataModel.soundChekiInfo?.soundChekiUid
                if (PrintHistoryRepository.getInstance().hasSoundChekiUid(soundChekiUid)) {
                    return
                }
            }
            // Custom text has no repository helper for this check, so the query runs directly
            // through the DAO's database with Room's pooled query object.
            imageType == 5 -> {
                val customTextUid = backupDataModel.customTextInfo?.customTextUid
                val weldevikDb = PrintHistoryRepository.getInstance().weldevikDataBase
                val customTextDao = weldevikDb.customTextPrintDao() as CustomTextPrintDaoImpl
                // One bind argument. A null uid is bound as SQL NULL.
                val sql = RoomSQLiteQuery.acquire(
                    "SELECT * FROM CustomTextPrintEntity WHERE custom_text_uid = ?", 1
                )
                if (customTextUid == null) sql.bindNull(1) else sql.bindString(1, customTextUid)
                // Throws if called inside a suspending transaction.
                customTextDao.database.assertNotSuspendingTransaction()
                // Runs the query with no cancellation signal and no cursor copy.
                val cursor = query(customTextDao.database, sql, false, null)
                // The first column of the first row, read as an int, decides the skip. An empty
                // result counts as zero.
                val count = try {
                    if (cursor.moveToFirst()) cursor.getInt(0) else 0
                } finally {
                    // Closing the cursor and releasing the pooled query run even when the read
                    // throws.
                    cursor.close()
                    sql.release()
                }
                // A positive value returns before the insert.
                if (count > 0) {
                    return
                }
            }
        }

        // The stored date string is read as UTC with millisecond precision.
        val printedDate = backupDataModel.printedDate
        var date: Date? = null
        if (printedDate != null) {
            try {
                // A new formatter is built on each call, so no formatter state is shared between
                // threads.
                val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.getDefault())
                sdf.timeZone = TimeZone.getTimeZone("UTC")
                date = sdf.parse(printedDate)
            } catch (e: Exception) {
                // A parse failure leaves date null, and the record is still inserted without a
                // printed date.
                e.printStackTrace()
                date = null
            }
        }

        // A null or false preference both give 0.
        val isChineseVersion = if (AppPreferences.getInstance().isChineseVersion == true) 1 else 0
        // Throws if the backup entry has no image type.
        val type = imageType!!
        // Every restored record gets this base entity. Type 0 gets nothing else, because every
        // sub-entity below is null for it.
        val imageHistoryEntity = ImageHistoryEntity(
            imagePath = imagePath,
            printedDate = date,
            appRegion = isChineseVersion,
            imageType = type
        )
        // The empty trailing lambda means nothing runs after the insert.
        PrintHistoryRepository.getInstance().insertPrintHistoryWithIds(
            PrintHistory(
                imageHistory = imageHistoryEntity,
                soundChekiEntity = when {
                    // Full sound record. The !! on the flags and color throws if they are missing.
                    // Flags become true only when equal to 1. A null Uri is stored as the text
                    // "null" by toString.
                    type == 2 -> SoundChekiEntity(
                        soundChekiUid = backupDataModel.soundChekiInfo?.soundChekiUid,
                        expiryDate = backupDataModel.soundChekiInfo?.expiryDate,
                        isDownloadEnabled = backupDataModel.soundChekiInfo?.downloadEnabled!! == 1,
                        isImageUploaded = backupDataModel.soundChekiInfo?.imageUploaded!! == 1,
                        isAudioUploaded = backupDataModel.soundChekiInfo?.audioUploaded!! == 1,
                        deviceInfo = backupDataModel.soundChekiInfo?.printerId,
                        firmwareVersion = backupDataModel.soundChekiInfo?.firmwareVersion,
                        printerColor = backupDataModel.soundChekiInfo?.printerColor!!,
                        chinaPassword = backupDataModel.soundChekiInfo?.chinaPassword,
                        savedAudioPath = audioUri.toString(),
                        imagePathWithoutQRCode = imageWithoutQrUri.toString()
                    )

                    // Type 3 keeps only the uid, read from downloadInfo, and the audio path.
                    type == 3 -> SoundChekiEntity(
                        soundChekiUid = backupDataModel.downloadInfo?.soundChekiUid,
                        savedAudioPath = audioUri.toString()
                    )

                    else -> null
                },
                customUrlEntity = if (type == 1) {
                    // Type 1 and type 4 store their URL in different entities, both read from a
                    // qrCodeUrl field.
                    CustomUrlEntity(
                        qrCodeUrlPath = backupDataModel.urlInputInfo?.qrCodeUrl
                    )
                } else null,
                mapPrintEntity = if (type == 4) {
                    MapPrintEntity(
                        googleMapUrl = backupDataModel.mapPrintInfo?.qrCodeUrl
                    )
                } else null,
                customTextPrintEntity = if (type == 5) {
                    // Unlike the sound record, isDownloadEnabled here is any value other than 0,
                    // so a missing value counts as enabled.
                    CustomTextPrintEntity(
                        customTextUid = backupDataModel.customTextInfo?.customTextUid,
                        expiryDate = backupDataModel.customTextInfo?.expiryDate,
                        isImageUploaded = backupDataModel.customTextInfo?.imageUploaded!! == 1,
                        isTextUploaded = backupDataModel.customTextInfo?.textUploaded!! == 1,
                        deviceInfo = backupDataModel.customTextInfo?.printerId,
                        firmwareVersion = backupDataModel.customTextInfo?.firmwareVersion,
                        printerColor = backupDataModel.customTextInfo?.printerColor!!,
                        chinaPassword = backupDataModel.customTextInfo?.chinaPassword,
                        savedTextPath = textUri.toString(),
                        imagePathWithoutQRCode = imageWithoutQrUri.toString(),
                        isDownloadEnabled = backupDataModel.customTextInfo?.downloadEnabled != 0
                    )
                } else null
            )
        ) { }
    }

    // -------------------------------------------------------------------------
    // Backup / Restore failure dialogs
    // -------------------------------------------------------------------------

    /**
     * Shows a "Backup Failed" dialog whose button leads back to the
     * backup input dialog.
     */
    fun showBackupFailed(errorCode: Int) {
        // Puts the code inside the first "()" of the localized text. For example, code 1030 turns
        // "()" into "(1030)". If the text has no "()", the code does not appear.
        val message = context.getString(R.string.backup_failed).replace(
            "()", "(" + errorCode + ")", false
        )
        // Progress is closed first, so the error dialog does not sit behind it.
        progressDialog?.let { if (it.isShowing) it.dismiss() }

        val errorDialog: Dialog
        // Only this code triggers a network check. Every other code shows the message directly.
        if (errorCode == 1030) {
            // Check if there's an active network connection
            val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val hasNetwork: Boolean
            // On API 29 and up, a network counts only if the active one reports cellular, Wi-Fi or
            // Ethernet transport. Older versions use the deprecated connected flag.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val caps = cm.getNetworkCapabilities(cm.activeNetwork)
                hasNetwork = caps != null && (
                    caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                    caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                    caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET))
            } else {
                @Suppress("DEPRECATION")
                val active = cm.activeNetworkInfo
                hasNetwork = active != null && active.isConnected
            }

            // With a network, the error is shown as is. Without one, a no-internet message
            // replaces it.
            if (hasNetwork) {
                val title = context.getString(R.string.backup_failed_title)
                errorDialog = Dialog(context, R.style.AppTheme_DialogBase).apply {
                    setContentView(R.layout.dialog_data_restore_completed)
                    findViewById<TextView>(R.id.txtDataRestoreDesc).text = message
                    findViewById<TextView>(R.id.txtDataBackupTitle).text = title
                    // The GIF is loaded with the controller's context, not the dialog's.
                    Glide.with(this@BackupRestoreController.context).asGif().load(2131231265)
                        .into(findViewById<ImageView>(R.id.imgRestoreComplete))
                    findViewById<Button>(R.id.btnCancel)
                        .setOnClickListener(DialogDismissTapListener(this))
                }
            } else {
                val title = context.getString(R.string.backup_failed_title)
                // The fixed code in parentheses is appended to the no-internet text. errorCode is
                // not shown in this branch.
                val noNetworkMsg = context.getString(R.string.no_internet_error) + "(1013)"
                errorDialog = Dialog(context, R.style.AppTheme_DialogBase).apply {
                    setContentView(R.layout.dialog_data_restore_completed)
                    findViewById<TextView>(R.id.txtDataRestoreDesc).text = noNetworkMsg
                    findViewById<TextView>(R.id.txtDataBackupTitle).text = title
                    Glide.with(this@BackupRestoreController.context).asGif().load(2131231265)
                        .into(findViewById<ImageView>(R.id.imgRestoreComplete))
                    findViewById<Button>(R.id.btnCancel)
                        .setOnClickListener(DialogDismissTapListener(this))
                }
            }
        } else {
            val title = context.getString(R.string.backup_failed_title)
            errorDialog = Dialog(context, R.style.AppTheme_DialogBase).apply {
                setContentView(R.layout.dialog_data_restore_completed)
                findViewById<TextView>(R.id.txtDataRestoreDesc).text = message
                findViewById<TextView>(R.id.txtDataBackupTitle).text = title
                Glide.with(this@BackupRestoreController.context).asGif().load(2131231265)
                    .into(findViewById<ImageView>(R.id.imgRestoreComplete))
                findViewById<Button>(R.id.btnCancel)
                    .setOnClickListener(DialogDismissTapListener(this))
            }
        }
        // The Back button is wired after show. It replaces the dismiss listener attached above.
        errorDialog.show()
        // backupDialog may be null here, so setupBackButton receives it as a nullable.
        setupBackButton(errorDialog, backupDialog)
    }

    /**
     * Shows a "Restore Failed" dialog whose button leads back to the
     * restore input dialog.
     */
    fun showRestoreFailed(errorCode: Int) {
        // Same structure as showBackupFailed, but the message appends " (code)" instead of
        // replacing "()". Each branch needs restoreDialog to be set.
        progressDialog?.let { if (it.isShowing) it.dismiss() }

        val errorDialog: Dialog
        if (errorCode == 1030) {
            val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val hasNetwork: Boolean
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val caps = cm.getNetworkCapabilities(cm.activeNetwork)
                hasNetwork = caps != null && (
                    caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                    caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                    caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET))
            } else {
                @Suppress("DEPRECATION")
                val active = cm.activeNetworkInfo
                hasNetwork = active != null && active.isConnected
            }

            if (hasNetwork) {
                val title = context.getString(R.string.restore_failed_title)
                // For example, code 1030 with a network gives the localized text followed by "
                // (1030)".
                val msg = context.getString(R.string.restore_failed) + " " + "(" + errorCode + ")"
                errorDialog = Dialog(context, R.style.AppTheme_DialogBase).apply {
                    setContentView(R.layout.dialog_data_restore_completed)
                    findViewById<TextView>(R.id.txtDataRestoreDesc).text = msg
                    findViewById<TextView>(R.id.txtDataBackupTitle).text = title
                    Glide.with(this@BackupRestoreController.context).asGif().load(2131231265)
                        .into(findViewById<ImageView>(R.id.imgRestoreComplete))
                    findViewById<Button>(R.id.btnCancel)
                        .setOnClickListener(DialogDismissTapListener(this))
                }
                // Here the Back button is wired before show. The result is the same either way,
                // because the listener is set before any tap.
                setupBackButton(errorDialog, restoreDialog!!)
                errorDialog.show()
            } else {
                val title = context.getString(R.string.restore_failed_title)
                // As in the backup version, the fixed code replaces errorCode when there is no
                // network.
                val noNetworkMsg = context.getString(R.string.no_internet_error) + "(1013)"
                errorDialog = Dialog(context, R.style.AppTheme_DialogBase).apply {
                    setContentView(R.layout.dialog_data_restore_completed)
                    findViewById<TextView>(R.id.txtDataRestoreDesc).text = noNetworkMsg
                    findViewById<TextView>(R.id.txtDataBackupTitle).text = title
                    Glide.with(this@BackupRestoreController.context).asGif().load(2131231265)
                        .into(findViewById<ImageView>(R.id.imgRestoreComplete))
                    findViewById<Button>(R.id.btnCancel)
                        .setOnClickListener(DialogDismissTapListener(this))
                }
                setupBackButton(errorDialog, restoreDialog!!)
                errorDialog.show()
            }
        } else {
            val title = context.getString(R.string.restore_failed_title)
            val msg = context.getString(R.string.restore_failed) + " " + "(" + errorCode + ")"
            errorDialog = Dialog(context, R.style.AppTheme_DialogBase).apply {
                setContentView(R.layout.dialog_data_restore_completed)
                findViewById<TextView>(R.id.txtDataRestoreDesc).text = msg
                findViewById<TextView>(R.id.txtDataBackupTitle).text = title
                Glide.with(this@BackupRestoreController.context).asGif().load(2131231265)
                    .into(findViewById<ImageView>(R.id.imgRestoreComplete))
                findViewById<Button>(R.id.btnCancel)
                    .setOnClickListener(DialogDismissTapListener(this))
            }
            // restoreDialog!! throws if restore was never opened in this controller.
            setupBackButton(errorDialog, restoreDialog!!)
            errorDialog.show()
        }
    }

    // -------------------------------------------------------------------------
    // Back button and dismissal of the backup / restore dialogs
    // -------------------------------------------------------------------------

    /**
     * Turns the button of [retryDialog] into a "Back" button that returns
     * to [sourceDialog]. Shared by [showBackupFailed] and [showRestoreFailed].
     */
    fun setupBackButton(retryDialog: Dialog, sourceDialog: Dialog?) {
        // Expects a layout that has btnCancel. The failure dialogs use
        // dialog_data_restore_completed, which does.
        val retryButton = retryDialog.findViewById<Button>(R.id.btnCancel)
        // Relabels the button as Back.
        retryButton.text = context.getString(R.string.back_button)
        // Replaces any earlier listener on this button.
        retryButton.setOnClickListener(ShowNextDialogListener(sourceDialog, retryDialog, this))
    }

    /**
     * Dismisses the [restoreDialog] and [transferDialog], and clears the
     * transfer flag of the API client.
     */
    fun dismissRestoreDialogs() {
        // Both dialogs must be set. A null one makes the !! on isShowing throw before anything is
        // dismissed.
        if (restoreDialog?.isShowing!!) restoreDialog?.dismiss()
        if (transferDialog?.isShowing!!) transferDialog?.dismiss()
        // The flag is cleared even when neither dialog was showing.
        ApiClient.instance.isTransferInProgress = false
    }

    /**
     * Dismisses the [backupDialog] and [transferDialog], and clears the
     * transfer flag of the API client.
     */
    fun dismissBackupDialogs() {
        // Same precondition as the restore version, but for backupDialog.
        if (backupDialog?.isShowing!!) backupDialog?.dismiss()
        if (transferDialog?.isShowing!!) transferDialog?.dismiss()
        ApiClient.instance.isTransferInProgress = false
    }

    // -------------------------------------------------------------------------
    // Progress / step counter helper
    // -------------------------------------------------------------------------

    /**
     * Calculates the total number of transfer steps based on the item types
     * found in [entries]. Used to determine the progress bar increments.
     */
    fun countProgressSteps(entries: List<BackupDataModel>?): Float {
        // Starts at 1, so the result is one more than the number of files. requestRestoreFile
        // subtracts that one again.
        var total = 1
        // A null list throws here.
        for (i in entries!!.indices) {
            when (entries[i].imageType) {
                // One step per file, matching the upload and restore sequences: one for types 0, 1
                // and 4, three for types 2 and 5, two for type 3.
                0, 1, 4 -> total++
                2, 5    -> total += 3
                // Any other type adds nothing, just as both transfer flows pick no file for it.
                3       -> total += 2
            }
        }
        // For example, one type 2 and one type 5 entry give 1 + 3 + 3 = 7.
        return total.toFloat()
    }

    /** Restore progress: the percent reached so far, and the share of each downloaded file. */
    var progressValue: Float = 0f
    /**
     * Reads the share last computed by requestRestoreFile. It stays 0 until that method has run.
     */
    val stepProgressValue: Float get() = progressStep
    /** Path of the main image of the entry being restored; restoreUri2 is its audio file. */
    var resultFileName: String? = null
    /**
     * Set and read only by code outside this class.
     */
    var restoreUri2: Uri? = null

    /**
     * Alias of onRestoreFileWriteSuccess with the same arguments and the same duplicate skip.
     */
    fun saveBackupRecord(backupDataModel: BackupDataModel, imagePath: String?, imageWithoutQrUri: Uri?, audioUri: Uri?, textUri: Uri?) =
        onRestoreFileWriteSuccess(backupDataModel, imagePath, imageWithoutQrUri, audioUri, textUri)

    /**
     * Runs the runnable at once on the calling thread instead of posting it.
     */
    fun restoreCompletedDialog() = RestoreCompletedDialogRunnable(this).run()

    /**
     * Static bridge so Java callers can start the next restore request without a Kotlin instance
     * call.
     */
    companion object {
        @JvmStatic fun requestRestoreFile(controller: BackupRestoreController, token: String) = controller.requestRestoreFile(token)
    }
}
