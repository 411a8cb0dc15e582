/*
 * Stores the QR code URL path for one print and links it to a history row by photo_id.
 */
package app.print.history

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

/**
 * uid 0 lets Room assign the key on insert, and photo_id falls back to 0 when no value is given.
 */
@Entity(tableName = "custom_url")
data class CustomUrlEntity(
    @PrimaryKey(autoGenerate = true) @JvmField var uid: Int = 0,
    @JvmField var qrCodeUrlPath: String? = null,
    @ColumnInfo(name = "photo_id", defaultValue = "0") @JvmField var photoId: Int = 0
) : Serializable
