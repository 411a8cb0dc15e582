/*
 * Room schema step 2 to 3: adds a non-null printer_color text column to SoundChekiEntity, existing
 * rows getting '-1'.
 */
package app.db.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration2To3 : Migration(2, 3) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("ALTER TABLE `SoundChekiEntity` ADD COLUMN printer_color TEXT NOT NULL DEFAULT '-1'")
    }
}
