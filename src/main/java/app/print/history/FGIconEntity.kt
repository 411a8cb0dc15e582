package app.print.history

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.Date

/**
 * This entity has no photo_id, so PrintHistory never joins it to a history row.
 */
@Entity(tableName = "fg_icons")
data class FGIconEntity(
    @PrimaryKey(autoGenerate = true)
    @JvmField var id: Int = 0,
    @JvmField var iconPath: String? = null,
    @JvmField var extractedAt: Date? = null,
    @JvmField var isWhite: Boolean = false
)
