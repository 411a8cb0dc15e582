/*
 * Reads and writes print history records through the DAOs of one shared WeldevikDataBase, and
 * turns stored records into backup models. Callers get the single instance from getInstance() and
 * must set weldevikDataBase before any database call. Saving goes parent first: the image history
 * row is inserted, its generated id becomes the photoId of each attached child row, and the
 * filled-in object goes to a callback. getBackupData reads every history, builds one model per row
 * from its imageType, and filters by file presence on disk.
 */
package app.db.migration

import com.elsadex.instaxwide.db.database.WeldevikDataBase
import com.elsadex.instaxwide.model.BackupDataModel
import com.elsadex.instaxwide.model.CustomTextInfoModel
import com.elsadex.instaxwide.model.DownloadInfoModel
import com.elsadex.instaxwide.model.MapPrintInfoModel
import com.elsadex.instaxwide.model.SoundChekiInfoModel
import com.elsadex.instaxwide.model.UrlInputInfoModel

import app.print.history.CustomTextPrintEntity
import app.print.history.FGIconEntity
import app.print.history.PrintHistory
import app.print.history.SoundChekiEntity

import java.io.File
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Locale
import java.util.TimeZone

/**
 * Single shared instance, reached only through getInstance(). weldevikDataBase must be assigned
 * before any database method runs, or the lateinit access throws.
 */
class PrintHistoryRepository private constructor()  {

    /**
     * Set from outside the class. Reading it before assignment throws
     * UninitializedPropertyAccessException, and every DAO call here goes through it.
     */
    lateinit var weldevikDataBase: WeldevikDataBase

    // Function to check if a file exists
    fun fileExists(path: String): Boolean {
        // The path is used as given. getBackupData calls this to drop records whose files are no
        // longer on disk.
        val file = File(path)
        return file.exists()
    }

    /**
     * Keeps the order of the DAO query. Each kept entry has at most one of its five info models
     * set, chosen by imageType.
     */
    fun getBackupData(): ArrayList<BackupDataModel> {
        val resultArray = arrayListOf<BackupDataModel>()
        val printHistories = getPrintHistory()

        for (i in printHistories.indices) {
            val imagePath = printHistories[i].imageHistory.imagePath
            val dateTypeNumber = printHistories[i].imageHistory.imageType
            // A null printedDate leaves createdDate null. Otherwise the date is written in UTC
            // with milliseconds, whatever the device zone, so 09:00 local on a device at UTC+9
            // comes out as hour 00.
            val createdDate = printHistories[i].imageHistory.printedDate?.let {
                try {
                    val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.getDefault())
                    sdf.timeZone = TimeZone.getTimeZone("UTC")
                    sdf.format(it)
                } catch (e: ParseException) {
                    e.printStackTrace()
                    ""
                }
            }

            // All five start null. Type 0, or any number outside 1 to 5, leaves all of them null.
            var urlInputInfo: UrlInputInfoModel? = null
            var mapPrintInfo: MapPrintInfoModel? = null
            var soundChekiInfo: SoundChekiInfoModel? = null
            var customTextInfo: CustomTextInfoModel? = null
            var downloadInfo: DownloadInfoModel? = null

            when (dateTypeNumber) {
                1 -> {
                    // If the child row is absent, the model carries a null URL instead of failing.
                    urlInputInfo = UrlInputInfoModel(printHistories[i].customUrlEntity?.qrCodeUrlPath)
                }
                4 -> {
                    mapPrintInfo = MapPrintInfoModel(printHistories[i].mapPrintEntity?.googleMapUrl)
                }
                2 -> {
                    // Booleans become 1 or 0, so a missing sound row and a false flag both give 0.
                    // appRegion comes from the parent image row, not from the child.
                    val sound = printHistories[i].soundChekiEntity
                    soundChekiInfo = SoundChekiInfoModel(
                        soundChekiUid = sound?.soundChekiUid,
                        imageNameWithoutQRCode = sound?.imagePathWithoutQRCode,
                        savedAudioName = sound?.savedAudioPath,
                        audioUploaded = if (sound?.isAudioUploaded == true) 1 else 0,
                        imageUploaded = if (sound?.isImageUploaded == true) 1 else 0,
                        expiryDate = sound?.expiryDate,
                        chinaPassword = sound?.chinaPassword,
                        appRegion = printHistories[i].imageHistory.appRegion,
                        downloadEnabled = if (sound?.isDownloadEnabled == true) 1 else 0,
                        printerId = sound?.deviceInfo,
                        firmwareVersion = sound?.firmwareVersion,
                        printerColor = sound?.printerColor
                    )
                }
                5 -> {
                    val customText = printHistories[i].customTextPrintEntity
                    customTextInfo = CustomTextInfoModel(
                        customTextUid = customText?.customTextUid,
                        imageNameWithoutQRCode = customText?.imagePathWithoutQRCode,
                        savedTextName = customText?.savedTextPath,
                        textUploaded = if (customText?.isTextUploaded == true) 1 else 0,
                        imageUploaded = if (customText?.isImageUploaded == true) 1 else 0,
                        expiryDate = customText?.expiryDate,
                        chinaPassword = customText?.chinaPassword,
                        appRegion = printHistories[i].imageHistory.appRegion,
                        printerId = customText?.deviceInfo,
                        firmwareVersion = customText?.firmwareVersion,
                        printerColor = customText?.printerColor,
                        downloadEnabled = if (customText?.isDownloadEnabled == true) 1 else 0,
                    )
                }
                // Type 3 reads the same sound cheki row as type 2 but keeps only its audio path
                // and uid.
                3 -> {
                    val sound = printHistories[i].soundChekiEntity
                    downloadInfo = DownloadInfoModel(
                        savedAudioName = sound?.savedAudioPath,
                        soundChekiUid = sound?.soundChekiUid
                    )
                }
            }

            // This model is built for every row but is added only by the file checks below. An
            // imageType outside 0 to 5 matches no branch there and is dropped.
            val backupData = BackupDataModel(
                imageName = imagePath,
                imageType = dateTypeNumber,
                printedDate = createdDate,
                urlInputInfo = urlInputInfo,
                mapPrintInfo = mapPrintInfo,
                soundChekiInfo = soundChekiInfo,
                customTextInfo = customTextInfo,
                downloadInfo = downloadInfo
            )

            // Only entries whose files still exist are backed up
            when (dateTypeNumber) {
                // Types 0, 1 and 4 need only the main image. imagePath must be non-null here, or
                // !! throws.
                0, 1, 4 -> {
                    if (fileExists(imagePath!!)) {
                        resultArray.add(backupData)
                    }
                }
                2 -> {
                    val audioPath = printHistories[i].soundChekiEntity?.savedAudioPath
                    val imagePath2 = printHistories[i].soundChekiEntity?.imagePathWithoutQRCode
                    // All three files must exist, and && stops at the first missing one. Each path
                    // must be non-null for its !! to pass.
                    if (fileExists(imagePath!!) && fileExists(audioPath!!) && fileExists(imagePath2!!)) {
                        resultArray.add(backupData)
                    }
                }
                5 -> {
                    val textPath = printHistories[i].customTextPrintEntity?.savedTextPath
                    val imagePath2 = printHistories[i].customTextPrintEntity?.imagePathWithoutQRCode
                    // Same rule as type 2, with the saved text file in place of the audio file.
                    if (fileExists(imagePath!!) && fileExists(textPath!!) && fileExists(imagePath2!!)) {
                        resultArray.add(backupData)
                    }
                }
                3 -> {
                    val audioPath = printHistories[i].soundChekiEntity?.savedAudioPath
                    // Type 3 needs the main image and the audio file, but not the image without QR
                    // code.
                    if (fileExists(imagePath!!) && fileExists(audioPath!!)) {
                        resultArray.add(backupData)
                    }
                }
            }
        }

        return resultArray
    }

    // Function to get print histories
    fun getPrintHistory(): List<PrintHistory> {
        // Nothing is cached, so each call runs the query again.
        return weldevikDataBase.getTagDao().getPrintHistory()
    }

    val printHistory: List<PrintHistory> @JvmName("printHistoryList") get() = getPrintHistory()

    fun getCustomText(uid: Int): CustomTextPrintEntity? {
        // The custom text lookup lives on the image DAO, and the result may be null.
        return weldevikDataBase.getImageDao().getCustomTextFromID(uid)
    }

    fun getSoundCheki(uid: Int): SoundChekiEntity? {
        // Sound cheki rows are looked up through the download DAO, and the result may be null.
        return weldevikDataBase.getDownloadDao().getSoundChekiModelFromID(uid)
    }

    // Function to insert print history with IDs
    fun insertPrintHistoryWithIds(printHistoryData: PrintHistory, completion: (PrintHistory) -> Unit) {
        // Insert image history first
        val imageHistory = printHistoryData.imageHistory
        // This insert must come first, because the returned row id is the key every child row
        // points to. If it returns 42, imageHistory.uid becomes 42 and each child below gets
        // photoId 42. toInt() drops the high bits of ids above Int.MAX_VALUE.
        val newRecordId = weldevikDataBase.getPrintDao().insertImageHistory(printHistoryData.imageHistory)

        // Update image history UID with the generated ID
        imageHistory.uid = newRecordId.toInt()

        // Handle custom URL entity
        printHistoryData.customUrlEntity?.let {
            // photoId is set before the insert so the stored row links to its parent. The returned
            // id is written back so the caller's object matches the database.
            printHistoryData.customUrlEntity!!.photoId = printHistoryData.imageHistory.uid
            val newRecordIdUrl = weldevikDataBase.getCollageDao().insertCustomUrl(printHistoryData.customUrlEntity!!)
            printHistoryData.customUrlEntity!!.uid = newRecordIdUrl.toInt()
        }

        // Handle map print entity
        printHistoryData.mapPrintEntity?.let {
            // Same parent-link-then-insert steps as the URL entity, through the setting DAO.
            printHistoryData.mapPrintEntity!!.photoId = printHistoryData.imageHistory.uid
            val newRecordIdMap = weldevikDataBase.getSettingDao().insertMapPrint(printHistoryData.mapPrintEntity!!)
            printHistoryData.mapPrintEntity!!.uid = newRecordIdMap.toInt()
        }

        // Handle sound cheki entity
        printHistoryData.soundChekiEntity?.let {
            // Same steps, through the download DAO. Several child kinds can be attached at once,
            // and each one is inserted.
            printHistoryData.soundChekiEntity!!.photoId = printHistoryData.imageHistory.uid
            val newRecordIdSoundCheki = weldevikDataBase.getDownloadDao().insertSoundCheki(printHistoryData.soundChekiEntity!!)
            printHistoryData.soundChekiEntity!!.uid = newRecordIdSoundCheki.toInt()
        }

        // Handle custom text print entity
        printHistoryData.customTextPrintEntity?.let {
            // Same steps, through the image DAO.
            printHistoryData.customTextPrintEntity!!.photoId = printHistoryData.imageHistory.uid
            val newRecordIdSoundCheki = weldevikDataBase.getImageDao().insertCustomText(printHistoryData.customTextPrintEntity!!)
            printHistoryData.customTextPrintEntity!!.uid = newRecordIdSoundCheki.toInt()
        }

        // Return the updated print history data
        completion(printHistoryData)
    }

    // Function to insert print history
    fun insertPrintHistory(printHistoryData: PrintHistory, completion: () -> Unit) {
        // Runs the same inserts, but the callback gets no argument. It still runs on the calling
        // thread before this function returns.
        insertPrintHistoryWithIds(printHistoryData) { completion() }
    }

    /**
     * Deletes the history row; its linked rows go with it (photo_id ON DELETE CASCADE).
     */
    fun deletePrintHistory(printHistoryData: PrintHistory, completion: () -> Unit) {
        // Only imageHistory is passed to the DAO. completion runs only after the delete call
        // returns.
        weldevikDataBase.getPrintDao().deleteImageHistory(printHistoryData.imageHistory)
        completion()
    }

    /**
     * Only sound cheki rows are touched. isImageUpload picks the image flag, otherwise the audio
     * flag, and the DAO's Int result is returned unchanged.
     */
    fun setUploadFlag(uid: Int, value: Boolean, isImageUpload: Boolean): Int {
        if (isImageUpload) {
            return weldevikDataBase.getDownloadDao().setSoundChekiIsImageUploaded(uid, value)
        } else {
            return weldevikDataBase.getDownloadDao().setSoundChekiIsAudioUploaded(uid, value)
        }
    }

    fun hasSoundChekiUid(chekiUid: String?) : Boolean {
        // A null uid is passed to the DAO as is.
        return weldevikDataBase.getDownloadDao().hasSoundChekiUid(chekiUid)
    }

    fun updateSoundChekiExpiry(photoId: Int, expiryDate:String) : Int {
        // photoId and expiryDate go straight to the download DAO. The expiry string's format is
        // left to the caller.
        return weldevikDataBase.getDownloadDao().setSoundChekiIsExpiry(photoId,expiryDate)
    }

    // Function to get or create the PrintHistoryRepository instance
    companion object {
        /**
         * The default lazy mode is synchronized, so concurrent first calls still get one instance.
         * Building it waits until getInstance() is first called.
         */
        private val sharedInstance: PrintHistoryRepository by lazy {
            SingletonHolder.instance
        }

        // Singleton getInstance method
        @JvmStatic
        fun getInstance(): PrintHistoryRepository {
            return sharedInstance
        }
    }

    /**
     * Kotlin creates this object on first access. The private constructor keeps other code from
     * making a second repository.
     */
    private object SingletonHolder {
        val instance = PrintHistoryRepository()
    }

    fun getIcons(): List<FGIconEntity> {
        // Icon rows come from the album DAO, in whatever order its query returns them.
        return weldevikDataBase.getAlbumDao().getIcons()
    }

    fun getIconCount(): Int {
        return weldevikDataBase.getAlbumDao().getIconCount()
    }

    /**
     * countIcons, getCount and listIcons only delegate to getIconCount and getIcons, so they
     * behave the same.
     */
    fun countIcons(): Int = getIconCount()

    fun getCount(): Int = getIconCount()

    fun listIcons(): List<FGIconEntity> = getIcons()
}
