package app.print.history

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable
import java.util.Date

/**
 * This is the parent row for PrintHistory, and its uid is matched against photo_id in each linked
 * entity. Its Date columns need a Room type converter.
 */
@Entity(tableName = "history")
data class ImageHistoryEntity(
    @PrimaryKey(autoGenerate = true)
    var uid: Int = 0,
    var imagePath: String? = null,
    @ColumnInfo(name = "printed_date")
    var printedDate: Date? = null,
    @ColumnInfo(name = "app_region")
    var appRegion: Int = 0,
    @ColumnInfo(name = "image_type")
    var imageType: Int = 0
) : Serializable
