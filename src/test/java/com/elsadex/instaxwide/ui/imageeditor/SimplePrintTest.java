package com.elsadex.instaxwide.ui.imageeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

import app.db.migration.PrintHistoryRepository;
import app.print.history.PrintHistory;
import com.elsadex.instaxwide.components.WeldevikCardView;
import i.d.lut.LutProcessor;
import printer.protocol.ResultCode;

/** The editor prints the picked photo on the stand-in printer, or tells why it cannot. */
@RunWith(RobolectricTestRunner.class)
public class SimplePrintTest extends EditorToolTestBase {
    @Override
    protected void connect() throws InterruptedException {
        service.connector().connect(printer.device);
        // A status of this stand-in (not one left from an earlier test's link) tells its film.
        driver.waitFor(() -> service.getCurrentModel() != null && service.getCurrentModel().pendingCount == printer.filmLeft);
        assertNotNull(service.getCurrentModel());
    }

    /** The editor on a photo made now, as the picker opens it (not connected). */
    @Override
    protected ImageEditorActivity openEditor() throws Exception {
        return openEditor(photo("imgtoedit_wide.jpg", 1500, 1000, Color.rgb(200, 60, 30)), false);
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
        Bitmap received = printer.printed();
        assertNotNull(received);
        assertEquals(1260, received.getWidth());
        List<PrintHistory> history = PrintHistoryRepository.getInstance().getPrintHistory();
        assertEquals(rows + 1, history.size());
        String stored = history.get(history.size() - 1).imageHistory.imagePath;
        assertTrue(new File(stored).exists());

        // History "Print" opens the stored card in the editor; it prints again as it is.
        editor.finish();
        ImageEditorActivity again = openEditor(new File(stored), true);
        pressPrint(again);
        chooseCopies(1);
        driver.waitFor(() -> printer.filmLeft < film - 2 && !again.isPrinting);
        assertEquals(film - 3, printer.filmLeft);
        Bitmap reprinted = printer.printed();
        assertEquals(1260, reprinted.getWidth());
    }

    /** A fling, [dy] pixels down (negative: up) in 40 ms, from the card's border beside the photo. */
    private void fling(View card, int dy) {
        long t = SystemClock.uptimeMillis();
        float x = 2, y = card.getHeight() / 2f;
        card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 4; i++) card.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, i < 4 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP, x, y + dy * i / 4f, 0));
        driver.idle(500);
    }

    /** An upward fling on the card prints it as the Print button does (copies, film, history); a downward one does not. */
    @Test
    public void upwardFlingOnTheCardPrintsItAndDownwardDoesNot() throws Exception {
        connect();
        int film = printer.filmLeft;
        int rows = PrintHistoryRepository.getInstance().getPrintHistory().size();
        ImageEditorActivity editor = openEditor();
        View card = editor.printFragment.requireView().<WeldevikCardView>findViewById(com.elsadex.weldevikLinkWide.R.id.weldevikCardView).getCardView();
        fling(card, 300);
        assertFalse(editor.isPrinting);
        fling(card, -300);
        chooseCopies(1);
        driver.waitFor(() -> printer.filmLeft < film && !editor.isPrinting
                && PrintHistoryRepository.getInstance().getPrintHistory().size() > rows);
        assertEquals(film - 1, printer.filmLeft);
        assertEquals(rows + 1, PrintHistoryRepository.getInstance().getPrintHistory().size());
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
