/*
 * Runs SettingsActivity's data transfer and privacy dialogs against WebApiStandIn, which setUp
 * starts fresh for each test along with a cleared auth token. print puts history rows and image
 * files in place. backup and restore walk the dialogs by reading the newest dialog at each step.
 * await polls until the expected dialog text or server record appears. Because every step reads
 * ShadowDialog's latest dialog, the clicks must follow the order in which each flow opens its
 * dialogs.
 */
package app.settings.dialogs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.db.migration.PrintHistoryRepository;
import app.dialog.AppPreferences;
import app.dialog.FileUtilsKt;
import app.print.history.ImageHistoryEntity;
import app.print.history.PrintHistory;
import app.standin.WebApiStandIn;
import com.elsadex.instaxwide.ui.settings.SettingsActivity;
import com.elsadex.weldevikLinkWide.R;
import host.AppDriver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

/**
 * Settings against the web API stand-in: data transfer (backup, restore into a cleared app, a wrong
 * restore password, no network) and the privacy (analytics consent) choice.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsWebApiTest {
    private static final String MAIL = "user@example.com";
    private final AppDriver driver = new AppDriver().grantStartupPermissions();
    /**
     * The app's own repository, so rows inserted here are the ones the restore test counts after
     * clearing and restoring.
     */
    private final PrintHistoryRepository history = PrintHistoryRepository.getInstance();
    private Activity activity;
    private WebApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = WebApiStandIn.start();
        app.registration.RegistrationService.INSTANCE.setAuthToken(null);
        AppPreferences prefs = AppPreferences.getInstance();
        prefs.setFirstRun(false);
        prefs.setTermsAndConditionAccepted(true);
        prefs.preferences.edit().putBoolean("isGuidanceCompleted", true).apply();
        activity = driver.launch(SettingsActivity.class);
    }

    /** A printed image saved as the print flow saves it (SaveImageRunnable): a file in .Images and a row. */
    private byte[] print(int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        // Writes a solid 40x30 colour as a JPEG at quality 90 into the cache, then saves a copy
        // under a random UUID name so two prints in one test never share a file.
        File source = new File(activity.getCacheDir(), "printed.jpg");
        try (FileOutputStream out = new FileOutputStream(source)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Uri saved = FileUtilsKt.saveImageFile(UUID.randomUUID().toString(), activity, Uri.fromFile(source));
        history.insertPrintHistory(new PrintHistory(new ImageHistoryEntity(0, saved.toString(), new Date(), 0, 0),
                null, null, null, null), () -> kotlin.Unit.INSTANCE);
        // Returns the bytes of the saved copy, not the cache file, because restored images are
        // compared with what was stored; the Uri's string is used directly as a file path.
        return Files.readAllBytes(new File(saved.toString()).toPath());
    }

    private void await(BooleanSupplier done) throws InterruptedException {
        driver.waitFor(done);
        // Fails after the wait if the condition is still false; the message adds the server's
        // analytics map and the latest dialog to show what state was reached.
        assertTrue("no answer through the stand-in server " + server.analytics + " " + ShadowDialog.getLatestDialog(), done.getAsBoolean());
    }

    /** Settings' data transfer button (storage permission granted) opens the transfer dialog. */
    private void openTransfer() {
        driver.idle(1000);
        activity.findViewById(R.id.btnTransferSoundPrint).performClick();
        driver.idle(100);
    }

    private static Dialog latest() {
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        TextView view = dialog.findViewById(id);
        // Null when the dialog has no such view, which lets backup poll until a dialog showing a
        // restore password appears.
        return view == null ? null : view.getText().toString();
    }

    private String backup() throws InterruptedException {
        openTransfer();
        latest().findViewById(R.id.btnBackup).performClick();
        Dialog input = latest();
        ((EditText) input.findViewById(R.id.backupEditTextEmail)).setText(MAIL);
        ((EditText) input.findViewById(R.id.backupEditTextConfirmEmail)).setText(MAIL);
        // Checks that the start button is enabled with matching email fields before it is clicked.
        assertTrue(input.findViewById(R.id.backupBtnStartOff).isEnabled());
        input.findViewById(R.id.backupBtnStartOff).performClick();
        await(() -> text(latest(), R.id.txtRestorePassword) != null);
        return text(latest(), R.id.txtRestorePassword);
    }

    private void restore(String password) {
        openTransfer();
        latest().findViewById(R.id.btnRestore).performClick();
        Dialog input = latest();
        ((EditText) input.findViewById(R.id.restoreEditTextEmail)).setText(MAIL);
        ((EditText) input.findViewById(R.id.restoreEditTextConfirmEmail)).setText(password);
        input.findViewById(R.id.restoreBtnStartOff).performClick();
    }

    @Test
    public void backupThenRestoreIntoAClearedApp() throws Exception {
        byte[] first = print(Color.RED);
        byte[] second = print(Color.BLUE);
        String password = backup();

        // A cleared app: no history rows, no images.
        for (PrintHistory row : history.getPrintHistory()) {
            new File(row.imageHistory.imagePath).delete();
            history.deletePrintHistory(row, () -> kotlin.Unit.INSTANCE);
        }
        assertEquals(0, history.getPrintHistory().size());

        restore(password);
        await(() -> activity.getString(R.string.successfully_restored).equals(text(latest(), R.id.txtDataBackupTitle)));
        List<PrintHistory> rows = history.getPrintHistory();
        assertEquals(2, rows.size());
        List<byte[]> images = new ArrayList<>();
        for (PrintHistory row : rows) {
            File image = new File(row.imageHistory.imagePath);
            assertEquals(activity.getExternalFilesDir(".Images"), image.getParentFile());
            images.add(Files.readAllBytes(image.toPath()));
        }
        // Restore need not keep row order: inOrder says whether the first image came back at index
        // 0, and the two asserts then require first and second at opposite indexes; rows [blue,
        // red] give inOrder false, checking index 1 against first and index 0 against second.
        boolean inOrder = java.util.Arrays.equals(first, images.get(0));
        assertArrayEquals(first, images.get(inOrder ? 0 : 1));
        assertArrayEquals(second, images.get(inOrder ? 1 : 0));
    }

    @Test
    public void wrongRestorePasswordShowsRestoreFailed() throws Exception {
        print(Color.GREEN);
        String password = backup();
        // Picks a password that cannot match the real one: 8888 when backup returned 9999,
        // otherwise 9999.
        restore(password.equals("9999") ? "8888" : "9999");
        await(() -> activity.getString(R.string.restore_failed_title).equals(text(latest(), R.id.txtDataBackupTitle)));
        assertEquals(activity.getString(R.string.restore_failed) + " (401)", text(latest(), R.id.txtDataRestoreDesc));
    }

    @Test
    public void withoutNetworkBackupShowsNoInternet() throws Exception {
        print(Color.GRAY);
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(ConnectivityManager.class);
        // Removing both the capabilities and the active network info leaves the shadowed
        // ConnectivityManager reporting no connection, whichever of the two the app checks.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), null);
        shadowOf(cm).setActiveNetworkInfo(null);
        openTransfer();
        latest().findViewById(R.id.btnBackup).performClick();
        Dialog input = latest();
        ((EditText) input.findViewById(R.id.backupEditTextEmail)).setText(MAIL);
        ((EditText) input.findViewById(R.id.backupEditTextConfirmEmail)).setText(MAIL);
        input.findViewById(R.id.backupBtnStartOff).performClick();
        // Asserted right after the click with no wait, so the failure dialog is expected to be
        // showing already.
        assertEquals(activity.getString(R.string.backup_failed_title), text(latest(), R.id.txtDataBackupTitle));
        assertEquals(activity.getString(R.string.no_internet_error) + "(1013)", text(latest(), R.id.txtDataRestoreDesc));
    }

    @Test
    public void privacyChoiceIsSentAndKept() throws Exception {
        // Option 0 means allowed and option 1 denied; running both in order shows that the second
        // choice replaces the first on the server and in preferences.
        for (int option : new int[]{0, 1}) {
            driver.idle(1000);
            activity.findViewById(R.id.btnPrivacySettings).performClick();
            Dialog dialog = latest();
            RadioGroup group = dialog.findViewById(R.id.optionsRadioGroup);
            ((RadioButton) group.getChildAt(option)).setChecked(true);
            dialog.findViewById(R.id.btnOk).performClick();
            boolean allowed = option == 0;
            // The server's analytics map is looked up by the smartPhoneId preference and must hold
            // this choice, while the analytics preference must match it too.
            await(() -> Boolean.valueOf(allowed).equals(server.analytics.get(AppPreferences.getInstance().preferences.getString("smartPhoneId", "")))
                    && AppPreferences.getInstance().isAnalyticsEnabled() == allowed);
        }
    }
}
