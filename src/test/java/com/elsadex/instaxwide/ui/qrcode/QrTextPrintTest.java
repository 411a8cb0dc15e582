/*
 * Two tests of the text QR path. The first starts with the text guidance not completed, so it
 * picks the menu entry, walks through the guidance, types a text, and runs it through
 * QrPrintFlow's preview, edit and print path. It then checks the text the server received under
 * the printed uid and opens the stored print history entry to find the server's expiry date on its
 * QR preview. The second test checks the input screen's limits and its automatic line breaks.
 */
package com.elsadex.instaxwide.ui.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.elsadex.instaxwide.ui.imageeditor.ImageEditorActivity;
import com.elsadex.weldevikLinkWide.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.print.qrcode.ContentType;

/** Text QR: guidance, the text saved, previewed, placed on the card, printed; the text uploaded after the print. */
@RunWith(RobolectricTestRunner.class)
public class QrTextPrintTest extends QrPrintFlow {
    @Test
    public void textQrIsPrintedAndItsTextUploaded() throws Exception {
        ImageEditorActivity editor = openEditor();
        // Guidance starts out not completed, so the menu choice below must open the guidance
        // screen before the input screen.
        assertFalse(QRCodeGuidanceActivity.isCompleted(ContentType.TEXT_PRINT));
        editor.findViewById(R.id.btnQrEdit).performClick();
        // Picks item 1 of the dialog the QR button opens; the test then expects the text guidance
        // and the text input screens.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Activity guide = driver.follow(2000);
        assertTrue(guide instanceof QRCodeGuidanceActivity);
        // Pages the guidance forward before Understood is pressed.
        guide.findViewById(R.id.rightArrow).performClick();
        driver.idle(1000);
        guide.findViewById(R.id.btnUnderstood).performClick();
        // The guidance result goes back to the editor, which then starts the text input screen
        // that is followed next.
        returnTo(editor, guide);
        assertTrue(QRCodeGuidanceActivity.isCompleted(ContentType.TEXT_PRINT));
        Activity input = driver.follow(2000);
        assertTrue(input instanceof QRTextInputActivity);
        ((EditText) input.findViewById(R.id.userEditText)).setText("Happy birthday!");
        driver.idle(1000);
        // This OK click starts the preview, which previewAndPlace then takes through edit and
        // confirm.
        input.findViewById(R.id.btnOk).performClick();
        previewAndPlace(editor, input, driver.follow(3000));
        String uid = printAndAwaitUpload(editor, "text");
        assertEquals("Happy birthday!", new String(server.uploads.get(uid).get("text"), java.nio.charset.StandardCharsets.UTF_8));

        // the history's QR preview (type 3) shows the expiry the server gave
        java.util.List<app.print.history.PrintHistory> rows = app.db.migration.PrintHistoryRepository.getInstance().getPrintHistory();
        // The last row is taken as this print's row. The wait rereads the repository at the same
        // index until the expiry is set, because the test cannot assume it is stored yet.
        app.print.history.PrintHistory row = rows.get(rows.size() - 1);
        driver.waitFor(() -> row.customTextPrintEntity != null && app.db.migration.PrintHistoryRepository.getInstance().getPrintHistory()
                .get(rows.size() - 1).customTextPrintEntity.expiryDate != null);
        // A fresh copy of the row is read after the wait and passed to the history screen as the
        // print_history extra.
        app.print.history.PrintHistory stored = app.db.migration.PrintHistoryRepository.getInstance().getPrintHistory().get(rows.size() - 1);
        String expiry = stored.customTextPrintEntity.expiryDate;
        assertNotNull(expiry);
        Activity history = driver.launch(new android.content.Intent(driver.app, com.elsadex.instaxwide.ui.imagehistory.ImagePreviewActivity.class)
                .putExtra("print_history", stored));
        driver.idle(1000);
        history.findViewById(R.id.qrPreviewButton).performClick();
        Activity qrPreview = driver.follow(2000);
        // The history's QR preview is opened with previewType 3.
        assertEquals(3, qrPreview.getIntent().getIntExtra("previewType", 0));
        String shown = ((android.widget.TextView) qrPreview.findViewById(R.id.txtExpiryDate)).getText().toString();
        // Only the first ten characters of the stored expiry must end the shown label, so anything
        // stored after them is not compared.
        assertTrue(shown + " / " + expiry, shown.endsWith(expiry.substring(0, 10)));
    }

    @Test
    public void textLimitsAreKept() {
        // Launches the input screen on its own, without the editor.
        Activity input = driver.launch(QRTextInputActivity.class);
        EditText text = input.findViewById(R.id.userEditText);
        // 101 characters disable OK.
        text.setText("x".repeat(101));
        driver.idle(100);
        assertFalse(input.findViewById(R.id.btnOk).isEnabled());
        // Six lines disable OK, even though the text is short.
        text.setText("1\n2\n3\n4\n5\n6");
        driver.idle(100);
        assertFalse(input.findViewById(R.id.btnOk).isEnabled());
        text.setText("Happy birthday!");
        driver.idle(100);
        assertTrue(input.findViewById(R.id.btnOk).isEnabled());
        // a line over 40 characters, or over 20 with one CP437 lacks, goes on to a new line
        // (narrow letters, so that the field itself does not wrap the line first)
        text.setText("i".repeat(45));
        // 45 narrow letters are split after the 40th.
        assertEquals("i".repeat(40) + "\n" + "i".repeat(5), text.getText().toString());
        text.setText("\u3042" + "i".repeat(24));
        // One character CP437 lacks lowers the limit to 20: the hiragana plus 19 letters make 20,
        // and the other 5 move to a new line.
        assertEquals("\u3042" + "i".repeat(19) + "\n" + "i".repeat(5), text.getText().toString());
        // an overlong line the user ended with a line break keeps that break after its rest
        text.setText("i".repeat(45) + "\nabc");
        assertEquals("i".repeat(40) + "\n" + "i".repeat(5) + "\nabc", text.getText().toString());
    }
}
