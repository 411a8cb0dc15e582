/*
 * Stores the Google Maps URL for one print and links it to a history row by photo_id.
 */
package app.print.history

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

/**
 * uid 0 lets Room assign the key on insert, and photo_id defaults to 0.
 */
@Entity(tableName = "map_print")
data class MapPrintEntity(
    @PrimaryKey(autoGenerate = true) @JvmField var uid: Int = 0,
    @JvmField var googleMapUrl: String? = null,
    @ColumnInfo(name = "photo_id", defaultValue = "0") @JvmField var photoId: Int = 0
) : Serializable
