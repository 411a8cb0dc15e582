/*
 * Maps the history table: each print's image path, print date, region code and image type.
 * PrintHistory embeds it as the parent row.
 */
package app.print.history

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable
import java.util.Date

/**
 * The uid generated here is the key that every related photo_id refers to.
 */
@Entity(tableName = "history")
data class ImageHistoryEntity(
    @PrimaryKey(autoGenerate = true)
    @JvmField var uid: Int = 0,
    @JvmField var imagePath: String? = null,
    @ColumnInfo(name = "printed_date")
    @JvmField var printedDate: Date? = null,
    @ColumnInfo(name = "app_region")
    @JvmField var appRegion: Int = 0,
    @ColumnInfo(name = "image_type")
    @JvmField var imageType: Int = 0
) : Serializable {
    /**
     * Returns appRegion unchanged.
     */
    val region: Int get() = appRegion

    /**
     * Returns imageType unchanged.
     */
    val contentKind: Int get() = imageType
}
