/*
 * Maps the FGIconEntity table, which records an icon image path, the time it was extracted and
 * whether it is white.
 */
package app.print.history

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.Date

/**
 * The column names are set explicitly, so renaming a property does not change the table schema.
 */
@Entity(tableName = "FGIconEntity")
data class FGIconEntity(
    @PrimaryKey(autoGenerate = true)
    @JvmField var id: Int = 0,
    @ColumnInfo(name = "icon_path") @JvmField var iconPath: String? = null,
    @ColumnInfo(name = "extracted_at") @JvmField var extractedAt: Date? = null,
    @ColumnInfo(name = "is_white") @JvmField var isWhite: Boolean = false
)
