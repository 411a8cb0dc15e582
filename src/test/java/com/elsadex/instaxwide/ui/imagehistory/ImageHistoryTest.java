/*
 * Seeds print history through PrintHistoryRepository and checks the history screen and the
 * preview's sound player, Print, Save, QR and Delete against those rows. store writes a small JPEG
 * under the app's files directory, or leaves the path without a file, and inserts a row for it
 * with the given date, type and optional URL, map or sound entity. count reads a table's row count
 * straight from the repository's database. Tests reach the screens either from the top screen
 * through AppDriver or by launching ImagePreviewActivity with a row. Guide preferences are set
 * first so the screens open without their guides. Results are read from the grid adapter, the
 * repository, started intents, dialogs and the file system.
 */
package com.elsadex.instaxwide.ui.imagehistory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.elsadex.instaxwide.ui.imageeditor.ImageEditorActivity;
import com.elsadex.instaxwide.ui.qrcode.QRPreviewActivity;
import com.elsadex.weldevikLinkWide.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import app.db.migration.PrintHistoryRepository;
import app.standin.MediaStoreStandIn;
import app.dialog.AppPreferences;
import app.print.history.CustomUrlEntity;
import app.print.history.ImageHistoryEntity;
import app.print.history.MapPrintEntity;
import app.print.history.PrintHistory;
import app.print.history.SoundChekiEntity;
import app.print.qrcode.QrCodeHelper;
import i.d.d.j.eventlink.EventDynamicLinkDownloadCompleted;
import i.d.d.j.eventlink.EventBus;
import host.AppDriver;

/** History rows stored through the repository, seen from the top screen; the preview's Print, save, QR and delete. */
@RunWith(RobolectricTestRunner.class)
public class ImageHistoryTest {
    private final AppDriver driver = new AppDriver().grantStartupPermissions();
    /**
     * The singleton instance, so rows stored here are the same rows the screens under test load.
     */
    private final PrintHistoryRepository repo = PrintHistoryRepository.getInstance();

    /**
     * Writes an 8x8 JPEG at quality 90 only when onDisk is true, so tests can mix present and
     * vanished images. The entity id is 0 and the date is built from the epoch milliseconds given.
     */
    private PrintHistory store(String name, boolean onDisk, long date, int type, CustomUrlEntity url, MapPrintEntity map,
            SoundChekiEntity sound) throws Exception {
        File file = new File(driver.app.getFilesDir(), name);
        if (onDisk) {
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        PrintHistory row = new PrintHistory(new ImageHistoryEntity(0, file.getPath(), new Date(date), 0, type), sound, url, map, null);
        // The completion callback only returns Kotlin's Unit. The built row is returned for tests
        // that need its path.
        repo.insertPrintHistory(row, () -> kotlin.Unit.INSTANCE);
        return row;
    }

    /**
     * The table name is concatenated into the SQL, so it must be a plain table name. moveToFirst
     * is needed before getInt can read the single COUNT row.
     */
    private int count(String table) {
        try (Cursor c = repo.weldevikDataBase.query("SELECT COUNT(*) FROM " + table, null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    @Test
    public void topScreenOpensHistoryNewestFirstWithoutVanishedFiles() throws Exception {
        // Marks the top screen's first guide as shown so the top screen opens without it.
        AppPreferences.getInstance().preferences.edit().putBoolean("isTopScreenFirstGuideShown", true).apply();
        // Three rows with rising dates. The middle one has no file on disk and is the only one
        // with a custom URL, so its URL row is expected to go along with it.
        store("old.jpg", true, 1_700_000_000_000L, 4, null, new MapPrintEntity(0, "https://maps.example.invalid/a", 0), null);
        store("gone.jpg", false, 1_700_000_500_000L, 1, new CustomUrlEntity(0, "https://example.invalid/q", 0), null, null);
        store("new.jpg", true, 1_700_001_000_000L, 0, null, null, null);
        assertEquals(1, count("CustomUrlEntity"));

        ImageHistoryActivity history = (ImageHistoryActivity) driver.fromTopScreen(R.id.btnImageHistory);
        RecyclerView grid = history.findViewById(R.id.recyclerView);
        // Polls up to 100 times, sleeping 20 ms and idling 50 ms each time, until the grid holds
        // two items, because the rows arrive asynchronously.
        for (int i = 0; i < 100 && grid.getAdapter().getItemCount() != 2; i++) {
            Thread.sleep(20);
            driver.idle(50);
        }
        List<PrintHistory> shown = history.getPrintHistory();
        assertEquals(2, grid.getAdapter().getItemCount());
        // The newest date comes first, so new.jpg comes before old.jpg, and the vanished gone.jpg
        // is left out.
        assertTrue(shown.get(0).imageHistory.imagePath.endsWith("new.jpg"));
        assertTrue(shown.get(1).imageHistory.imagePath.endsWith("old.jpg"));
        assertEquals("https://maps.example.invalid/a", shown.get(1).mapPrintEntity.googleMapUrl);
        // Opening the history removed the vanished row from the repository as well, together with
        // its CustomUrlEntity row.
        assertEquals(2, repo.getPrintHistory().size());
        assertEquals(0, count("CustomUrlEntity"));

        // A row added after the screen is up appears only once the download-completed event is
        // posted on the bus; the grid then reaches three items.
        store("downloaded.jpg", true, 1_700_002_000_000L, 3, null, null, null);
        EventBus.eventBus.post(new EventDynamicLinkDownloadCompleted());
        for (int i = 0; i < 100 && grid.getAdapter().getItemCount() != 3; i++) {
            Thread.sleep(20);
            driver.idle(50);
        }
        assertEquals(3, grid.getAdapter().getItemCount());
    }

    @Test
    public void soundPrintsOpenedFromTheHistoryPlayAndStopTheirOwnSound() throws Exception {
        AppPreferences.getInstance().preferences.edit().putBoolean("isUpGuidanceRequired", false)
                .putBoolean("isTopScreenFirstGuideShown", true).apply();
        File sound = new File(driver.app.getFilesDir(), "voice.m4a");
        // Builds a real 3-second sine tone with the ffmpeg command-line tool, so the tool must be
        // on the PATH. A non-zero exit fails the test.
        Process ffmpeg = new ProcessBuilder("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "sine=duration=3",
                sound.getPath()).inheritIO().start();
        assertEquals(0, ffmpeg.waitFor());
        String plain = new File(driver.app.getFilesDir(), "plain.jpg").getPath();
        // as a download (VideoSaver) and a print (SaveImageRunnable) store them: the code's share link in URL
        store("downloaded.jpg", true, 1_700_000_000_000L, 3, null, null, new SoundChekiEntity(0, "uid-0_dl", null, null,
                true, false, true, null, sound.getPath(), plain, null, null, "-1", 0));
        // Has a later date than downloaded.jpg, so it sits at grid position 0 and downloaded.jpg
        // at position 1.
        store("sound.jpg", true, 1_700_001_000_000L, 2, null, null, new SoundChekiEntity(0, "uid-1", null,
                "https://share.example/uid-1", false, true, true, null, sound.getPath(), plain, null, null, "-1", 0));
        ImageHistoryActivity history = (ImageHistoryActivity) driver.fromTopScreen(R.id.btnImageHistory);
        RecyclerView grid = history.findViewById(R.id.recyclerView);
        Activity preview = null;
        // Visits position 1 and then position 0, opening each preview in turn. When the loop ends,
        // preview holds position 0's preview for the QR check.
        for (int row = 1; row >= 0; row--) {
            // Copied to an effectively final local so the lambda can use it.
            int at = row;
            driver.waitFor(() -> grid.findViewHolderForAdapterPosition(at) != null);
            grid.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.imageViewThumb).performClick();
            preview = driver.follow(1000);
            View play = preview.findViewById(R.id.btnPlaySound);
            View stop = preview.findViewById(R.id.btnStopSound);
            assertEquals(View.GONE, stop.getVisibility());
            play.performClick();
            // Playback starts asynchronously, so the wait ends when the play button leaves view;
            // stop must then be showing.
            driver.waitFor(() -> play.getVisibility() != View.VISIBLE);
            assertEquals(View.GONE, play.getVisibility());
            assertEquals(View.VISIBLE, stop.getVisibility());
            // Stop swaps the buttons back at once, with no wait.
            stop.performClick();
            assertEquals(View.VISIBLE, play.getVisibility());
            assertEquals(View.GONE, stop.getVisibility());
        }

        driver.idle(1000);
        // The QR button of the last preview opened must start QRPreviewActivity with previewType 3
        // and leave the plain image path in QrCodeHelper.qrCodeUri.
        preview.findViewById(R.id.qrPreviewButton).performClick();
        Intent qr = shadowOf(driver.app).getNextStartedActivity();
        assertEquals(QRPreviewActivity.class.getName(), qr.getComponent().getClassName());
        assertEquals(3, qr.getIntExtra("previewType", 0));
        assertEquals(plain, QrCodeHelper.qrCodeUri.toString());
    }

    @Test
    public void previewPrintOpensTheEditorAndDeleteRemovesTheRowAndItsFile() throws Exception {
        AppPreferences.getInstance().preferences.edit().putBoolean("isUpGuidanceRequired", false).apply();
        store("print.jpg", true, 1_700_000_000_000L, 0, null, null, null);
        PrintHistory row = repo.getPrintHistory().get(0);
        // The preview is launched directly, with the stored row as the print_history extra,
        // instead of being reached through the grid.
        Intent intent = new Intent(driver.app, ImagePreviewActivity.class).putExtra("print_history", row);
        Activity preview = driver.launch(intent);
        preview.findViewById(R.id.btnPrint).performClick();
        // Print must start the editor with isFromImageHistory set.
        Intent edit = shadowOf(driver.app).getNextStartedActivity();
        assertEquals(ImageEditorActivity.class.getName(), edit.getComponent().getClassName());
        assertTrue(edit.getBooleanExtra("isFromImageHistory", false));
        // Registers MediaStoreStandIn under the media authority before the first Save, so the
        // save's MediaStore insert and the query below go to it.
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
        preview.findViewById(R.id.btnSave).performClick();
        assertEquals(preview.getString(R.string.image_saved_success_message),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        String[] data = {MediaStore.Images.Media.DATA};
        try (Cursor c = driver.app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, data, null, null, null)) {
            assertTrue(c.moveToFirst());
            // The image is saved under Pictures/Link WIDE with its own file name, and the saved
            // copy is not empty.
            assertTrue(c.getString(0).endsWith("Pictures/Link WIDE/print.jpg"));
            assertTrue(new File(c.getString(0)).length() > 0);
        }
        // A second Save of the same image asks to overwrite. Confirming with the positive button
        // saves again and shows the success message.
        preview.findViewById(R.id.btnSave).performClick();
        AlertDialog overwrite = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(preview.getString(R.string.overwrite_message), shadowOf(overwrite).getMessage().toString());
        overwrite.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        driver.idle(100);
        assertEquals(preview.getString(R.string.image_saved_success_message),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // Delete asks through the app's own dialog. Its OK removes the row and the image file,
        // finishes the preview and sets intent_data_is_image_deleted in the result.
        preview.findViewById(R.id.btnDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDialogOk).performClick();
        driver.idle(200);

        assertEquals(0, repo.getPrintHistory().size());
        assertFalse(new File(row.imageHistory.imagePath).exists());
        assertTrue(preview.isFinishing());
        assertTrue(shadowOf(preview).getResultIntent().getBooleanExtra("intent_data_is_image_deleted", false));
    }
}
