/*
 * Room schema step 4 to 5: adds is_download_enabled to CustomTextPrintEntity; rows already present
 * get 1.
 */
package app.db.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration4To5 : Migration(4, 5) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("ALTER TABLE `CustomTextPrintEntity` ADD COLUMN is_download_enabled INTEGER NOT NULL DEFAULT 1")
    }
}
