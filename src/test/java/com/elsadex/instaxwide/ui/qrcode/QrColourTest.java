/*
 * Runs the QR URL flow from the editor, picks a colour in the QR edit screen and checks both the
 * decoded printed code and the red in the printed card. The URL guidance preference is set before
 * openQrInput so the input screen opens without it. previewAndPlace runs the colour pick inside
 * its edit step.
 */
package com.elsadex.instaxwide.ui.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.print.qrcode.ContentType;
import com.elsadex.instaxwide.ui.imageeditor.ImageEditorActivity;
import com.elsadex.weldevikLinkWide.R;

/** A colour picked in the QR edit screen's colour menu is the colour of the printed code. */
@RunWith(RobolectricTestRunner.class)
public class QrColourTest extends QrPrintFlow {
    @Test
    public void qrColourPickedIsPrinted() throws Exception {
        ImageEditorActivity editor = openEditor();
        app.dialog.AppPreferences.getInstance().preferences.edit().putBoolean("isQrUrlInputGuidanceCompleted", true).apply();
        editor.openQrInput(ContentType.URL_PRINT);
        Activity input = driver.follow(2000);
        ((EditText) input.findViewById(R.id.urlEditText)).setText("https://example.com/card");
        driver.idle(1000);
        input.findViewById(R.id.btnOk).performClick();
        previewAndPlace(editor, input, driver.follow(3000), edit -> {
            RecyclerView colours = edit.getSupportFragmentManager().findFragmentById(R.id.menuFragmentContainer)
                    .requireView().findViewById(R.id.textEditRecycleView);
            colours.findViewHolderForAdapterPosition(4).itemView.performClick(); // qr_color_5, red
            driver.idle(500);
            // The picked colour must already be in the edit screen's QR properties before the code
            // is placed.
            assertEquals(edit.getColor(R.color.qr_color_5), edit.getQrProperties().getColor());
        });
        assertEquals("https://example.com/card", printedCode(editor));
        Bitmap card = printer.printed();
        int red = 0;
        // Samples every second pixel in each direction, a quarter of the card, and counts strong
        // reds (red above 180, green and blue below 100). More than 500 such samples are required.
        for (int x = 0; x < card.getWidth(); x += 2) {
            for (int y = 0; y < card.getHeight(); y += 2) {
                int p = card.getPixel(x, y);
                if (Color.red(p) > 180 && Color.green(p) < 100 && Color.blue(p) < 100) red++;
            }
        }
        assertTrue("red pixels " + red, red > 500);
    }
}
