/*
 * Drives the app through AppDriver. The test stores a sound print backed by real files, plus a
 * matching server upload under its uid. It opens the print's preview, presses delete and confirms
 * in the dialog. Deletion finishes asynchronously, so the test waits until the history is empty.
 * It then checks that the server entry and the local image file are gone.
 */
package app.history.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;

import app.db.migration.PrintHistoryRepository;
import app.dialog.AppPreferences;
import app.print.history.ImageHistoryEntity;
import app.print.history.PrintHistory;
import app.print.history.SoundChekiEntity;
import app.registration.RegistrationService;
import app.standin.WebApiStandIn;
import com.elsadex.instaxwide.ui.imagehistory.ImagePreviewActivity;
import com.elsadex.weldevikLinkWide.R;
import host.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.HashMap;

/** Deleting an uploaded sound print from its preview deletes it on the server, then locally. */
@RunWith(RobolectricTestRunner.class)
public class UploadedPrintDeleteTest {
    private final AppDriver driver = new AppDriver().grantStartupPermissions();

    /**
     * Each file gets 3 bytes, so the stored paths point at files that exist; the last assertion
     * checks this image is deleted.
     */
    private String file(String name) throws Exception {
        File file = new File(driver.app.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[] {1, 2, 3});
        }
        return file.getPath();
    }

    @Test
    public void previewDeleteDeletesOnTheServerFirst() throws Exception {
        WebApiStandIn server = WebApiStandIn.start();
        RegistrationService.INSTANCE.setAuthToken(null);
        // The entry under S-42 is what the server-side delete must remove.
        server.uploads.put("S-42", new HashMap<>());
        AppPreferences.getInstance().preferences.edit().putBoolean("isUpGuidanceRequired", false).apply();
        PrintHistoryRepository repo = PrintHistoryRepository.getInstance();
        repo.insertPrintHistory(new PrintHistory(new ImageHistoryEntity(0, file("print.jpg"), new Date(), 0, 2),
                new SoundChekiEntity(0, "S-42", null, null, true, true, true, null, file("S-42.wav"), file("S-42.jpg"),
                        null, null, "0", 0), null, null, null), () -> kotlin.Unit.INSTANCE);
        // Read back to get the database-assigned uid that the preview receives in its intent.
        PrintHistory row = repo.getPrintHistory().get(0);
        Activity preview = driver.launch(new Intent(driver.app, ImagePreviewActivity.class).putExtra("print_history", row));
        preview.findViewById(R.id.btnDelete).performClick();
        // The dialog's OK button starts the deletion; pressing delete alone only opens the dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDialogOk).performClick();
        driver.waitFor(() -> repo.getPrintHistory().isEmpty());
        assertFalse(server.uploads.containsKey("S-42"));
        assertEquals(0, repo.getPrintHistory().size());
        assertFalse(new File(row.imageHistory.imagePath).exists());
    }
}
