package app.print.history

import androidx.room.ColumnInfo
import androidx.room.PrimaryKey
import java.io.Serializable

/**
 * photo_id links this row to an ImageHistoryEntity uid for PrintHistory. Unlike
 * CustomTextPrintEntity, isDownloadEnabled defaults to false here.
 */
data class SoundChekiEntity (
    @PrimaryKey(autoGenerate = true) var uid: Int = 0,
    val soundChekiUid: String?,
    val expiryDate: String? = null,
    val URL: String? = null,
    val isDownloadEnabled: Boolean = false,
    val isImageUploaded: Boolean = false,
    val isAudioUploaded: Boolean = false,
    val chinaPassword: String? = null,
    val savedAudioPath: String? = null,
    val imagePathWithoutQRCode: String? = null,
    val deviceInfo: String? = null,
    val firmwareVersion: String? = null,
    val printerColor: String = "-1",
    @ColumnInfo(name = "photo_id", defaultValue = "0") var photoId: Int = 0
): Serializable
