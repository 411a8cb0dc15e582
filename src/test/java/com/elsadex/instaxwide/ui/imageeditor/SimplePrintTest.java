package com.elsadex.instaxwide.ui.imageeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import app.db.migration.PrintHistoryRepository;
import app.print.history.PrintHistory;
import app.printer.BluetoothPrinterService;
import host.AppDriver;
import i.d.lut.LutProcessor;
import printer.protocol.ResultCode;
import standin.StandInPrinter;

/** The editor prints the picked photo on the stand-in printer, or tells why it cannot. */
@RunWith(RobolectricTestRunner.class)
public class SimplePrintTest {
    private AppDriver driver;
    private StandInPrinter printer;
    private BluetoothPrinterService service;

    @Before
    public void setUp() {
        driver = new AppDriver().grantStartupPermissions();
        printer = StandInPrinter.pair(driver.app);
        service = StandInPrinter.freshService();
    }

    @After
    public void tearDown() {
        printer.stop();
    }

    private void connect() throws InterruptedException {
        service.connector().connect(printer.device);
        // A status of this stand-in (not one left from an earlier test's link) tells its film.
        driver.waitFor(() -> service.getCurrentModel() != null && service.getCurrentModel().pendingCount == printer.filmLeft);
        assertNotNull(service.getCurrentModel());
    }

    /** A photo made now, as the picker hands it over (a file uri). */
    private String photo(int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 60, 30));
        File file = new File(driver.app.getExternalCacheDir(), "imgtoedit_wide.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return Uri.fromFile(file).toString();
    }

    private ImageEditorActivity openEditor() throws Exception {
        return openEditor(photo(1500, 1000), false);
    }

    /** The editor as the picker (or, with fromHistory, the history preview's Print) opens it. */
    private ImageEditorActivity openEditor(String filePath, boolean fromHistory) throws Exception {
        Intent intent = new Intent(driver.app, ImageEditorActivity.class)
                .putExtra("printType", 1).putExtra("filePath", filePath)
                .putExtra("isExtractedFromVideo", false).putExtra("isFromImageHistory", fromHistory);
        ImageEditorActivity editor = (ImageEditorActivity) driver.launch(intent);
        driver.idle(1000);
        assertTrue(editor.printFragment.hasImage());
        return editor;
    }

    /** The print button of the editor's bottom menu. */
    private void pressPrint(ImageEditorActivity editor) {
        editor.findViewById(com.elsadex.weldevikLinkWide.R.id.btn3).performClick();
    }

    /** The copy-count dialog a connected printer with film for more than one asks with. */
    private void chooseCopies(int copies) throws InterruptedException {
        driver.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(com.elsadex.weldevikLinkWide.R.id.btnCopiesPrint) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        for (int i = 1; i < copies; i++) dialog.findViewById(com.elsadex.weldevikLinkWide.R.id.btnPlus).performClick();
        dialog.findViewById(com.elsadex.weldevikLinkWide.R.id.btnCopiesPrint).performClick();
    }

    private String lastDialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void printSendsTheCardAndStoresIt() throws Exception {
        connect();
        int film = printer.filmLeft;
        int rows = PrintHistoryRepository.getInstance().getPrintHistory().size();
        ImageEditorActivity editor = openEditor();
        pressPrint(editor);
        chooseCopies(2);
        driver.waitFor(() -> printer.filmLeft <= film - 2 && !editor.isPrinting
                && PrintHistoryRepository.getInstance().getPrintHistory().size() > rows);
        assertEquals(film - 2, printer.filmLeft);
        Bitmap received = BitmapFactory.decodeByteArray(printer.image.toByteArray(), 0, printer.image.size());
        assertNotNull(received);
        assertEquals(1260, received.getWidth());
        List<PrintHistory> history = PrintHistoryRepository.getInstance().getPrintHistory();
        assertEquals(rows + 1, history.size());
        String stored = history.get(history.size() - 1).imageHistory.imagePath;
        assertTrue(new File(stored).exists());

        // History "Print" opens the stored card in the editor; it prints again as it is.
        editor.finish();
        ImageEditorActivity again = openEditor(Uri.fromFile(new File(stored)).toString(), true);
        pressPrint(again);
        chooseCopies(1);
        driver.waitFor(() -> printer.filmLeft < film - 2 && !again.isPrinting);
        assertEquals(film - 3, printer.filmLeft);
        Bitmap reprinted = BitmapFactory.decodeByteArray(printer.image.toByteArray(), 0, printer.image.size());
        assertEquals(1260, reprinted.getWidth());
    }

    @Test
    public void unconnectedPrinterGetsTheAppsMessage() throws Exception {
        ImageEditorActivity editor = openEditor();
        pressPrint(editor);
        driver.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Never connected, or a link left from an earlier run already lost: either way the app's message.
        String message = lastDialogMessage();
        assertTrue(message.equals(app.dialog.ErrorMessages.INSTANCE.getErrorMessage(editor, app.bluetooth.Status.NOT_INITIALIZE, null))
                || message.equals(app.dialog.ErrorMessages.INSTANCE.getErrorMessage(editor, app.bluetooth.Status.CONNECTION_LOSE, null)));
    }

    @Test
    public void printerErrorGetsTheAppsMessage() throws Exception {
        connect();
        ImageEditorActivity editor = openEditor();
        printer.errorCode = ResultCode.CAMERA_NO_FILM_ERROR.code;
        pressPrint(editor);
        chooseCopies(1);
        driver.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(app.dialog.ErrorMessages.INSTANCE.getErrorMessage(editor, app.bluetooth.Status.WELDEVIK_ERROR,
                ResultCode.CAMERA_NO_FILM_ERROR), lastDialogMessage());
    }
}
