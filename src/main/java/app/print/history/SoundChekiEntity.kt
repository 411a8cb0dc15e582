/*
 * Records one sound print: its upload and download flags, the saved audio and QR-free image paths,
 * and printer details. It is tied to one history row through photoId.
 */
package app.print.history

import androidx.room.ColumnInfo
import androidx.room.PrimaryKey
import java.io.Serializable

/**
 * Unlike the custom-text record, isDownloadEnabled defaults to false here. uid 0 lets Room assign
 * the key on insert.
 */
data class SoundChekiEntity (
    @PrimaryKey(autoGenerate = true) @JvmField var uid: Int = 0,
    @JvmField val soundChekiUid: String?,
    @JvmField val expiryDate: String? = null,
    @JvmField val URL: String? = null,
    @JvmField val isDownloadEnabled: Boolean = false,
    @JvmField val isImageUploaded: Boolean = false,
    @JvmField val isAudioUploaded: Boolean = false,
    @JvmField val chinaPassword: String? = null,
    @JvmField val savedAudioPath: String? = null,
    @JvmField val imagePathWithoutQRCode: String? = null,
    @JvmField val deviceInfo: String? = null,
    @JvmField val firmwareVersion: String? = null,
    @JvmField val printerColor: String = "-1",
    @ColumnInfo(name = "photo_id", defaultValue = "0") @JvmField var photoId: Int = 0
): Serializable
