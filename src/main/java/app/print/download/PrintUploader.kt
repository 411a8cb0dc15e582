/*
 * Uploads a saved print record's image and then its audio or text file to the server, behind a
 * progress dialog that cannot be cancelled. startUpload loads the record from
 * PrintHistoryRepository and works out a printer color. It then chains the steps through
 * callbacks: the image step is skipped if already uploaded, and the second file goes only if its
 * flag is unset. Each step hands a task to RegistrationService.authenticate. Its server callback
 * stores the expiry date and upload flags, retries NOT_AUTHORISED_ERROR, or closes the dialog and
 * reports to the UploadListener.
 */
package app.print.download

import android.app.Dialog
import android.content.Context
import android.view.WindowManager
import android.widget.ImageView
import android.widget.ProgressBar
import app.api.ApiClient2
import app.api.AudioUploadTask
import app.api.ImageUploadTask
import app.api.TextUploadTask
import app.net.callback.w0.ExtendedServerCallback
import app.registration.RegistrationService
import app.print.history.SoundChekiEntity
import app.db.migration.PrintHistoryRepository
import app.dialog.ResultCode
import app.printer.BluetoothPrinterService
import app.print.qrcode.ContentType
import printer.protocol.log.Logger
import com.bumptech.glide.Glide
import com.elsadex.weldevikLinkWide.R
import com.elsadex.instaxwide.api.responsemodel.ServerResponseModel
import lib.ui.imagepicker.util.toProgress
import kotlin.jvm.internal.Ref
import java.io.File
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

/**
 * Holds one upload run for one record; listener and printType are copied from the Builder at
 * construction, so Builder setters called afterwards have no effect here.
 */
class PrintUploader(val builder: Builder) {
    private var context: Context =builder.context
    private var itemId = builder.itemId
    private val printType = builder.printType
    /**
     * Created in init and only closed by finishUpload or dismissDialog, since it is not
     * cancelable.
     */
    var dialog: Dialog? = null

    /**
     * Assigned only on the sound cheki path of startUpload; reading it on the text path would
     * throw.
     */
    lateinit var soundChekiData:  SoundChekiEntity
    /**
     * Set only by the audio and text success handlers, so a run where only the image step executes
     * reports its initial value to onUploaded.
     */
    private var uploadId: String = ""
    private var listener: UploadListener? = builder.listener

    init {
        // FLAG_KEEP_SCREEN_ON keeps the display awake while the dialog window is attached, so a
        // long upload is not cut off by screen timeout.
        dialog = Dialog(context, R.style.AppTheme_Dialog_Progress)
        dialog?.setContentView(R.layout.dialog_sound_cheki_upload_progress)
        dialog?.setCancelable(false)
        dialog?.window?.apply {
            addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }

    }

    /**
     * Fills the bar before dismissing, then notifies the listener; this is the only path that
     * calls onUploaded.
     */
    private fun finishUpload(){
        setProgress(100)
        if(dialog?.isShowing == true) {
            dialog?.dismiss()
        }
        listener?.onUploaded(uploadId)
    }

    private fun dismissDialog(){
        if(dialog?.isShowing == true) {
            dialog?.dismiss()
        }
    }

    /**
     * Chooses the record table by printType; for any other type the date is dropped.
     */
    private fun saveExpiryDate(expiryDate: String){
        if(isSoundCheki()){
            PrintHistoryRepository.getInstance().updateSoundChekiExpiry(itemId, expiryDate)
        }else if(isTextPrint()){
            PrintHistoryRepository.getInstance().weldevikDataBase.customTextPrintDao().updateExpiryDate(expiryDate, itemId)
        }
    }

    /**
     * isImage picks which flag is set: true marks the image step done, false marks the audio or
     * text step done, so a later startUpload skips finished steps.
     */
    private fun setRecordFlag(isImage : Boolean){
        if(isSoundCheki()) {
            PrintHistoryRepository.getInstance().setUploadFlag(itemId, true, isImage)
        }else if(isTextPrint()){
            if(isImage) {
                PrintHistoryRepository.getInstance().weldevikDataBase.customTextPrintDao().updateImageUploaded(true, itemId)
            }else{
                PrintHistoryRepository.getInstance().weldevikDataBase.customTextPrintDao().updateTextUploaded(true, itemId)
            }
        }
    }

    /**
     * fromDatabase decides whether startUpload reads the printer color stored in the record or
     * derives it from the printer service and writes it back.
     */
    class Builder(var context: Context, val itemId : Int, var fromDatabase : Boolean = false,var printType : ContentType = ContentType.SOUND_CHEKI) {
        var listener: UploadListener? = null

        fun callBack(listener: UploadListener) { this.listener = listener }

        fun printType(printType: ContentType) { this.printType = printType }
    }

    fun upload() = startUpload()

    private fun isSoundCheki() = printType == ContentType.SOUND_CHEKI

    private fun isTextPrint() = printType == ContentType.TEXT_PRINT

    /**
     * The dialog and GIF are set up only when the dialog is not already showing; the non-null
     * assertion requires the layout to contain imgSoundChekiProgress.
     */
    fun startUpload() {
        if(dialog?.isShowing == false) {
            dialog?.show()
            Glide.with(context).asGif().load(R.drawable.uploadimage).into(dialog?.findViewById<ImageView>(R.id.imgSoundChekiProgress)!!)
        }
        // Example: fromDatabase false and retryIndex 1 gives "brown", which is saved to the record
        // before use; any index other than 0 or 1 gives "unknown".
        val printerColor = if(builder.fromDatabase){
            if(isSoundCheki()) {
                PrintHistoryRepository.getInstance().getSoundCheki(itemId)!!.printerColor
            }else{
                PrintHistoryRepository.getInstance().getCustomText(itemId)!!.printerColor
            }
        } else {
            val index = BluetoothPrinterService.getInstance().retryIndex
            val currentPrinter = if (index == 0) {
                "white"
            } else if (index == 1) {
                "brown"
            }
            else "unknown"
            // Every type other than sound cheki writes its color to the custom text table here.
            if (isSoundCheki()) {
                PrintHistoryRepository.getInstance().weldevikDataBase.soundChekiDao().updatePrinterColor(currentPrinter, itemId)
            } else {
                PrintHistoryRepository.getInstance().weldevikDataBase.customTextPrintDao().updatePrinterColor(currentPrinter, itemId)
            }
            currentPrinter
        }
        // Upload flags are read once here, so the check inside the image callback sees the values
        // from the start of the run. The download flag is "1" only when isDownloadEnabled is true,
        // so false and null both give "0".
        if(isSoundCheki()) {
            soundChekiData = PrintHistoryRepository.getInstance().getSoundCheki(itemId)!!
            if (soundChekiData.isImageUploaded){
                uploadAudio(soundChekiData.soundChekiUid,
                        soundChekiData.savedAudioPath,(if (soundChekiData.isDownloadEnabled == true) 1 else 0).toString())
                {
                    finishUpload()
                }
            } else{
                uploadImage(soundChekiData.soundChekiUid,
                        soundChekiData.imagePathWithoutQRCode,
                        soundChekiData.chinaPassword.toString(),
                        soundChekiData.deviceInfo,
                        soundChekiData.firmwareVersion,
                        printerColor) {
                    if (soundChekiData.isAudioUploaded){
                        finishUpload()

                    } else {
                        uploadAudio(soundChekiData.soundChekiUid,
                                soundChekiData.savedAudioPath,(if (soundChekiData.isDownloadEnabled == true) 1 else 0).toString())
                        {
                            finishUpload()
                        }
                    }
                }
            }
        } else if(isTextPrint()){
            val data = PrintHistoryRepository.getInstance().getCustomText(itemId)!!
            if (data.isImageUploaded){
                uploadText(data.customTextUid,
                        data.savedTextPath,(if (data.isDownloadEnabled == true) 1 else 0).toString())
                {
                    finishUpload()
                }
            } else{
                uploadImage(data.customTextUid,
                        data.imagePathWithoutQRCode,
                        data.chinaPassword.toString(),
                        data.deviceInfo,
                        data.firmwareVersion,
                        printerColor) {
                    if (data.isTextUploaded){
                        finishUpload()

                    } else {
                        uploadText(data.customTextUid,
                                data.savedTextPath,(if (data.isDownloadEnabled == true) 1 else 0).toString()){
                            finishUpload()
                        }
                    }
                }
            }
        }

    }

    /**
     * Looks the bar up on every call; if the dialog or view is absent the update is silently
     * skipped.
     */
    private fun setProgress(sim: Int) {
        dialog?.findViewById<ProgressBar>(R.id.soundChekiProgressBar)?.progress = sim
    }

    /**
     * Delegates to uploadSound, which builds the TextUploadTask used for the text file.
     */
    private fun uploadText(id : String?, path :String? ,downloadFlag : String, callback: () -> Unit){
        Logger.info("Text File start to upload for id ${id}")
        uploadSound(id,path, downloadFlag,callback)
    }

    /**
     * retryCount is one shared IntRef passed into each recursive retry. It starts at 0, so the
     * third NOT_AUTHORISED_ERROR (count 3) ends the chain: at most two retries. A null path throws
     * when the File is built.
     */
    private fun uploadSound(uid : String?, audioPath : String?, downloadFlag : String, callback: () -> Unit ,retryCount: Ref.IntRef = Ref.IntRef()){
        val call = ApiClient2.getInstance()
        val clientCallback = object : ExtendedServerCallback {
            override fun onServerResponse(apiErrorCode: ResultCode, responseData: ServerResponseModel?) {
                when (apiErrorCode) {
                    ResultCode.SERVER_SUCCESS -> {
                        val expDate = responseData?.responseData
                        expDate?.let {
                            saveExpiryDate(it)
                        }
                        // Marks the audio or text flag (not the image one) for the current
                        // printType before the callback continues the chain.
                        setRecordFlag(false)
                        if (uid != null) uploadId = uid
                        callback.invoke()
                    }
                    ResultCode.NOT_AUTHORISED_ERROR -> {
                        retryCount.element += 1
                        if (retryCount.element <= 2) {
                            uploadSound( uid, audioPath, downloadFlag, callback ,retryCount)
                        } else {
                            dismissDialog()
                            listener?.onError(apiErrorCode)
                        }
                    }
                    else -> {
                        dismissDialog()
                       listener?.onError(apiErrorCode)
                    }
                }
            }

            // text and audio uploads fill the second half of the progress bar
            override fun onCode(percent: Int) {
                // Example: percent 40 gives 40 / 100 * 50 = 20, so the bar is set from 70 after
                // toProgress.
                val SECOND_PART = percent / 100f * 50f
                setProgress((50 + SECOND_PART).toProgress())
            }

        }
            val task = TextUploadTask(
                    call,
                    File(audioPath!!),
                    clientCallback ,
                    uid,downloadFlag
            )

            // Each retry builds a fresh task and authenticates again instead of reusing this one.
            RegistrationService.getInstance().authenticate(context, task = task)

    }

    private fun uploadAudio(id : String?, path :String? ,downloadFlag : String, callback: () -> Unit){
        Logger.info("Audio start to upload for id ${id}")
        uploadAudioSound(id,path, downloadFlag,callback)
    }

    /**
     * Unlike uploadSound, success writes the expiry date and upload flag through the sound cheki
     * repository methods regardless of printType; it is reached only from the sound cheki branch.
     */
    private fun uploadAudioSound(uid : String?, audioPath : String?, downloadFlag : String, callback: () -> Unit ,retryCount: Ref.IntRef = Ref.IntRef()){
        val call = ApiClient2.getInstance()
        val clientCallback = object : ExtendedServerCallback {
            override fun onServerResponse(apiErrorCode: ResultCode, responseData: ServerResponseModel?) {
                when (apiErrorCode) {
                    ResultCode.SERVER_SUCCESS -> {
                        val expDate = responseData?.responseData
                        expDate?.let { PrintHistoryRepository.getInstance().updateSoundChekiExpiry(itemId, it) }
                        if (uid != null) uploadId = uid
                        PrintHistoryRepository.getInstance().setUploadFlag(itemId, true,false)
                        callback.invoke()
                    }
                    ResultCode.NOT_AUTHORISED_ERROR -> {
                        retryCount.element += 1
                        // Same shared counter rule as uploadSound: the first two
                        // NOT_AUTHORISED_ERROR replies retry and the third reports the error.
                        if (retryCount.element <= 2) {
                            uploadAudioSound( uid, audioPath, downloadFlag, callback ,retryCount)
                        } else {
                            dismissDialog()
                            listener?.onError(apiErrorCode)
                        }
                    }
                    else -> {
                        dismissDialog()
                       listener?.onError(apiErrorCode)
                    }
                }
            }

            // Same 50–100 mapping as the text upload, e.g. percent 100 gives 100.
            override fun onCode(percent: Int) {
                val SECOND_PART = percent / 100f * 50f
                setProgress((50 + SECOND_PART).toProgress())
            }

        }

            val task = AudioUploadTask(
                    call,
                    File(audioPath!!),
                    clientCallback ,
                    uid,
                    downloadFlag
            )

            RegistrationService.getInstance().authenticate(context, task = task)

    }

    /**
     * Sends a SHA-256 digest of the password as 64 lowercase hex characters, two per byte of the
     * 32-byte hash. If the algorithm is unavailable the raw password is sent instead.
     */
    private fun uploadImage(
            id: String?,
            imagePath: String?,
            password: String,
            deviceinfo: String?,
            resolution: String?,
            printer: String,
            callback: () -> Unit
    ) {
        var chinaPassword: String
        var sb: StringBuffer = StringBuffer()
        try {
            val md: MessageDigest
            md = MessageDigest.getInstance("SHA-256")

            // toByteArray uses UTF-8 in Kotlin, so the digest depends on that encoding.
            val buff: ByteArray = password.toByteArray()
            md.update(buff)
            val hash: ByteArray = md.digest()

            for (b in hash) {
                sb.append(String.format("%02x", b))
            }
            chinaPassword = sb.toString()
        } catch (e: NoSuchAlgorithmException) {
            chinaPassword = password
            Logger.info("hashing error ${e.printStackTrace()}")
        }
        Logger.info("Image start to upload for id ${id}")
        uploadImageSound(id, imagePath, chinaPassword, deviceinfo, resolution, printer, callback)
    }

    /**
     * Success stores the expiry date and image flag but leaves uploadId unchanged; the remaining
     * constant arguments are passed to ImageUploadTask exactly as written.
     */
    private fun uploadImageSound(
            soundChekiID: String?,
            soundChekiPath: String?,
            soundChekiPassword: String,
            deviceInfo: String?,
            resolution: String?,
            printerStatus: String,
            callback: () -> Unit,
            retryCount: Ref.IntRef = Ref.IntRef()
    ) {
        val call = ApiClient2.getInstance()
        val imgUploadTask = ImageUploadTask(call,
                File(soundChekiPath!!),
                object : ExtendedServerCallback {
                    override fun onServerResponse(apiErrorCode: ResultCode, responseData: ServerResponseModel?) {
                            when (apiErrorCode) {
                                ResultCode.SERVER_SUCCESS -> {
                                    val expDate = responseData?.responseData
                                    expDate?.let { saveExpiryDate(it) }
                                    setRecordFlag(true)
                                    callback.invoke()
                                }
                                // Up to two retries, tracked the same way as the audio and text
                                // uploads.
                                ResultCode.NOT_AUTHORISED_ERROR -> {
                                    retryCount.element += 1
                                    if (retryCount.element <= 2) {
                                        uploadImageSound(soundChekiID, soundChekiPath, soundChekiPassword, deviceInfo, resolution,printerStatus, callback, retryCount)
                                    } else {
                                        dismissDialog()
                                        listener?.onError(apiErrorCode)
                                    }
                                }
                                else -> {
                                    dismissDialog()
                                    listener?.onError(apiErrorCode)
                                }
                            }
                        }

                        // the image upload fills the first half of the progress bar
                        override fun onCode(percent: Int) {
                            // Example: percent 60 gives 60 / 100 * 50 = 30.
                            setProgress(((percent / 100f * 50) ).toProgress())
                        }

            },
            soundChekiID,
            soundChekiPassword,
            deviceInfo,
            "1.4.0",
            resolution,
                "2",
                printerStatus)


        RegistrationService.getInstance().authenticate(context, task = imgUploadTask)
    }

    /**
     * onError is called at most once per run, after the dialog is dismissed, and stops the chain;
     * onUploaded is called only after the last step succeeds.
     */
    interface UploadListener {
        fun onError(apiErrorCode: ResultCode)
        fun onUploaded(id : String?)
    }
}
