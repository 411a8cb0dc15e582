package app.print.history

import androidx.room.ColumnInfo
import androidx.room.PrimaryKey
import java.io.Serializable

/**
 * photo_id holds the uid of the owning ImageHistoryEntity, which PrintHistory joins on. A uid of 0
 * lets Room assign the key on insert.
 */
data class CustomTextPrintEntity (
    @PrimaryKey(autoGenerate = true) var uid: Int = 0,
    val customTextUid: String?,
    val expiryDate: String? = null,
    val URL: String? = null,
    val isDownloadEnabled: Boolean = true,
    val isImageUploaded: Boolean = false,
    val isTextUploaded: Boolean = false,
    val chinaPassword: String? = null,
    val savedTextPath: String? = null,
    val imagePathWithoutQRCode: String? = null,
    val deviceInfo: String? = null,
    val firmwareVersion: String? = null,
    val printerColor: String = "-1",
    @ColumnInfo(name = "photo_id", defaultValue = "0") var photoId: Int = 0
): Serializable
