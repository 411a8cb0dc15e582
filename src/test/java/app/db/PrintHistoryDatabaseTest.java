/*
 * Two Robolectric tests of the Room database behind PrintHistoryRepository. The first swaps an
 * in-memory database into the repository's singleton and takes one sound print through insert,
 * read, flag updates and delete. The second writes a schema-3 database file with raw SQL, then
 * opens it through WeldevikDataBase.create and checks that migration keeps its rows. Each test
 * sets the singleton's database field itself before any repository call.
 */
package app.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.room.Room;

import app.db.migration.PrintHistoryRepository;
import app.print.history.ImageHistoryEntity;
import app.print.history.PrintHistory;
import app.print.history.SoundChekiEntity;
import com.elsadex.instaxwide.db.database.WeldevikDataBase;

import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A sound print stored, read back with its linked row, flagged uploaded and deleted (cascade). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PrintHistoryDatabaseTest {
    @Test
    public void storeReadFlagAndDeleteASoundPrint() {
        // allowMainThreadQueries lets the repository's synchronous calls run on the test thread.
        WeldevikDataBase db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), WeldevikDataBase.class)
                .allowMainThreadQueries().build();
        PrintHistoryRepository repo = PrintHistoryRepository.getInstance();
        repo.weldevikDataBase = db;

        // A uid of 0 leaves the autoincrement key to the database. The row's real uid is read back
        // below.
        ImageHistoryEntity image = new ImageHistoryEntity(0, "/img/a.jpg", new Date(1700000000000L), 0, 2);
        SoundChekiEntity sound = new SoundChekiEntity(0, "S-1", null, "https://example.invalid/a", false, false, false,
                null, "/a.wav", "/img/a_noqr.jpg", null, null, "-1", 0);
        // The completion callback does nothing; the reads below run straight after it.
        repo.insertPrintHistory(new PrintHistory(image, sound, null, null, null), () -> kotlin.Unit.INSTANCE);

        List<PrintHistory> rows = repo.getPrintHistory();
        assertEquals(1, rows.size());
        PrintHistory row = rows.get(0);
        assertEquals("/img/a.jpg", row.imageHistory.imagePath);
        // The printed date comes back with the same millisecond value.
        assertEquals(1700000000000L, row.imageHistory.printedDate.getTime());
        assertNotNull(row.soundChekiEntity);
        assertEquals("S-1", row.soundChekiEntity.soundChekiUid);
        assertTrue(repo.hasSoundChekiUid("S-1"));

        int soundUid = row.soundChekiEntity.uid;
        // Each update returns the number of rows it changed, which is exactly 1 here.
        assertEquals(1, repo.setUploadFlag(soundUid, true, true));
        assertEquals(1, repo.updateSoundChekiExpiry(soundUid, "2030-01-01"));
        SoundChekiEntity stored = repo.getSoundCheki(soundUid);
        assertTrue(stored.isImageUploaded);
        assertEquals("2030-01-01", stored.expiryDate);

        // Removing the print history also removes the linked sound row, so the lookup by its uid
        // returns null.
        repo.deletePrintHistory(row, () -> kotlin.Unit.INSTANCE);
        assertEquals(0, repo.getPrintHistory().size());
        assertEquals(null, repo.getSoundCheki(soundUid));
        db.close();
    }

    /** A database at schema 3 opens after the 3-to-4 and 4-to-5 upgrades, its rows kept. */
    @Test
    public void schemaThreeDatabaseUpgradesAndOpens() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        // The file is created at the path the app's database uses, so create opens this file.
        android.database.sqlite.SQLiteDatabase old = android.database.sqlite.SQLiteDatabase.openOrCreateDatabase(
                context.getDatabasePath(WeldevikDataBase.DATABASE_NAME), null);
        old.execSQL("CREATE TABLE `ImageHistoryEntity` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `image_path` TEXT, `printed_date` TEXT, `app_region` INTEGER NOT NULL, `image_type` INTEGER NOT NULL)");
        // The foreign key with ON DELETE CASCADE is what removes a sound row along with its image
        // row.
        old.execSQL("CREATE TABLE `SoundChekiEntity` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `sound_cheki_uid` TEXT, `expiry_date` TEXT, `URL` TEXT, `is_download_enabled` INTEGER NOT NULL, `is_image_uploaded` INTEGER NOT NULL, `is_audio_uploaded` INTEGER NOT NULL, `china_password` TEXT, `saved_audio_path` TEXT, `image_path_without_qr_code` TEXT, `device_info` TEXT, `firmware_version` TEXT, `printer_color` TEXT NOT NULL DEFAULT '-1', `photo_id` INTEGER NOT NULL, FOREIGN KEY(`photo_id`) REFERENCES `ImageHistoryEntity`(`uid`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        old.execSQL("CREATE TABLE `CustomUrlEntity` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `qr_code_url_path` TEXT, `photo_id` INTEGER NOT NULL, FOREIGN KEY(`photo_id`) REFERENCES `ImageHistoryEntity`(`uid`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        old.execSQL("CREATE TABLE `FGIconEntity` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `icon_path` TEXT, `extracted_at` TEXT, `is_white` INTEGER NOT NULL)");
        // A NULL printed_date is included; this row must survive both upgrades.
        old.execSQL("INSERT INTO `ImageHistoryEntity` (image_path, printed_date, app_region, image_type) VALUES ('/img/old.jpg', NULL, 0, 1)");
        // setVersion stores SQLite's user_version, which Room reads to start migrating from 3.
        old.setVersion(3);
        old.close();

        WeldevikDataBase db = WeldevikDataBase.create(context);
        PrintHistoryRepository.getInstance().weldevikDataBase = db;
        List<PrintHistory> rows = PrintHistoryRepository.getInstance().getPrintHistory();
        assertEquals(1, rows.size());
        assertEquals("/img/old.jpg", rows.get(0).imageHistory.imagePath);
        // Version 5 after opening shows that both upgrade steps ran.
        assertEquals(5, db.getOpenHelper().getReadableDatabase().getVersion());
        db.close();
    }
}
