/*
 * Records one custom-text print: its upload and download flags, the saved text and QR-free image
 * paths, and printer details. It is tied to one history row through photoId.
 */
package app.print.history

import androidx.room.ColumnInfo
import androidx.room.PrimaryKey
import java.io.Serializable

/**
 * Leaving uid at 0 lets Room generate the key on insert. PrintHistory attaches this row to the
 * history entry whose uid equals photo_id.
 */
data class CustomTextPrintEntity (
    @PrimaryKey(autoGenerate = true) @JvmField var uid: Int = 0,
    @JvmField val customTextUid: String?,
    @JvmField val expiryDate: String? = null,
    @JvmField val URL: String? = null,
    @JvmField val isDownloadEnabled: Boolean = true,
    @JvmField val isImageUploaded: Boolean = false,
    @JvmField val isTextUploaded: Boolean = false,
    @JvmField val chinaPassword: String? = null,
    @JvmField val savedTextPath: String? = null,
    @JvmField val imagePathWithoutQRCode: String? = null,
    @JvmField val deviceInfo: String? = null,
    @JvmField val firmwareVersion: String? = null,
    @JvmField val printerColor: String = "-1",
    @ColumnInfo(name = "photo_id", defaultValue = "0") @JvmField var photoId: Int = 0
): Serializable
