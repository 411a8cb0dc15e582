/*
 * Room schema step from version 1 to 2 that creates the FGIconEntity table, without failing if it
 * already exists.
 */
package app.db.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration1To2 : Migration(1, 2) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("CREATE TABLE IF NOT EXISTS `FGIconEntity` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `icon_path` TEXT, `extracted_at` TEXT, `is_white` INTEGER NOT NULL)")
    }
}
