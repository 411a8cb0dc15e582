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
        WeldevikDataBase db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), WeldevikDataBase.class)
                .allowMainThreadQueries().build();
        PrintHistoryRepository repo = PrintHistoryRepository.getInstance();
        repo.weldevikDataBase = db;

        ImageHistoryEntity image = new ImageHistoryEntity(0, "/img/a.jpg", new Date(1700000000000L), 0, 2);
        SoundChekiEntity sound = new SoundChekiEntity(0, "S-1", null, "https://example.invalid/a", false, false, false,
                null, "/a.wav", "/img/a_noqr.jpg", null, null, "-1", 0);
        repo.insertPrintHistory(new PrintHistory(image, sound, null, null, null), () -> kotlin.Unit.INSTANCE);

        List<PrintHistory> rows = repo.getPrintHistory();
        assertEquals(1, rows.size());
        PrintHistory row = rows.get(0);
        assertEquals("/img/a.jpg", row.imageHistory.imagePath);
        assertEquals(1700000000000L, row.imageHistory.printedDate.getTime());
        assertNotNull(row.soundChekiEntity);
        assertEquals("S-1", row.soundChekiEntity.soundChekiUid);
        assertTrue(repo.hasSoundChekiUid("S-1"));

        int soundUid = row.soundChekiEntity.uid;
        assertEquals(1, repo.setUploadFlag(soundUid, true, true));
        assertEquals(1, repo.updateSoundChekiExpiry(soundUid, "2030-01-01"));
        SoundChekiEntity stored = repo.getSoundCheki(soundUid);
        assertTrue(stored.isImageUploaded);
        assertEquals("2030-01-01", stored.expiryDate);

        repo.deletePrintHistory(row, () -> kotlin.Unit.INSTANCE);
        assertEquals(0, repo.getPrintHistory().size());
        assertEquals(null, repo.getSoundCheki(soundUid));
        db.close();
    }
}
