/*
 * Room schema step 3 to 4 that creates the MapPrintEntity and CustomTextPrintEntity tables. Each
 * has an autoincrement uid and a required photo_id that points at an ImageHistoryEntity uid.
 */
package app.db.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration3To4 : Migration(3, 4) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // A photo_id with no matching ImageHistoryEntity uid is rejected while SQLite enforces
        // foreign keys; IF NOT EXISTS keeps this step from failing on an existing table.
        database.execSQL("CREATE TABLE IF NOT EXISTS `MapPrintEntity` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `google_map_url` TEXT, `photo_id` INTEGER NOT NULL, FOREIGN KEY(`photo_id`) REFERENCES `ImageHistoryEntity`(`uid`) ON UPDATE NO ACTION ON DELETE CASCADE)")
        // Rows here are also removed when their ImageHistoryEntity row is deleted. printer_color
        // defaults to -1, as in SoundChekiEntity; is_download_enabled comes in 4 to 5.
        database.execSQL("CREATE TABLE IF NOT EXISTS `CustomTextPrintEntity` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `custom_text_uid` TEXT, `expiry_date` TEXT, `URL` TEXT, `is_image_uploaded` INTEGER NOT NULL, `is_text_uploaded` INTEGER NOT NULL, `china_password` TEXT, `saved_text_path` TEXT, `image_path_without_qr_code` TEXT, `device_info` TEXT, `firmware_version` TEXT, `printer_color` TEXT NOT NULL DEFAULT \"-1\" , `photo_id` INTEGER NOT NULL, FOREIGN KEY(`photo_id`) REFERENCES `ImageHistoryEntity`(`uid`) ON UPDATE NO ACTION ON DELETE CASCADE )")
    }
}
