/*
 * Joins a history row with its optional detail records, matching each detail's photo_id to the
 * history uid.
 */
package app.print.history

import androidx.room.Embedded
import androidx.room.Relation
import java.io.Serializable

data class PrintHistory(
    @Embedded @JvmField val imageHistory: ImageHistoryEntity,
    @Relation(
        parentColumn = "uid",
        entityColumn = "photo_id"
    )
    @JvmField var soundChekiEntity: SoundChekiEntity?,
    @Relation(
        parentColumn = "uid",
        entityColumn = "photo_id"
    )
    @JvmField var customUrlEntity: CustomUrlEntity?,
    @Relation(
        parentColumn = "uid",
        entityColumn = "photo_id"
    )
    @JvmField var mapPrintEntity: MapPrintEntity?,
    @Relation(
        parentColumn = "uid",
        entityColumn = "photo_id"
    )
    @JvmField var customTextPrintEntity: CustomTextPrintEntity?
) : Serializable
