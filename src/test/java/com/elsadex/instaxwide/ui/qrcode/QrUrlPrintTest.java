/*
 * Two URL QR tests through QrPrintFlow. The first types an invalid URL and then a 110-character
 * one while on wifi, and expects the printed code to be a link on the server's /s/ path that maps
 * back to the long URL. The second types an 84-character URL without wifi and expects the printed
 * code to hold exactly that URL.
 */
package com.elsadex.instaxwide.ui.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.elsadex.instaxwide.ui.imageeditor.ImageEditorActivity;
import com.elsadex.weldevikLinkWide.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.print.qrcode.ContentType;

/** URL QR: OK only for a valid URL; a URL over 84 characters is shortened by the server, one of 84 is printed as it is; the printed code holds the link. */
@RunWith(RobolectricTestRunner.class)
public class QrUrlPrintTest extends QrPrintFlow {
    @Test
    public void longUrlQrIsShortenedByTheServerAndPrinted() throws Exception {
        // Wifi is set up before the editor opens, since the app asks the server to shorten links
        // only on wifi.
        onWifi();
        ImageEditorActivity editor = openEditor();
        app.dialog.AppPreferences.getInstance().preferences.edit().putBoolean("isQrUrlInputGuidanceCompleted", true).apply();
        editor.openQrInput(ContentType.URL_PRINT);
        Activity input = driver.follow(2000);
        assertTrue(input instanceof QRURLInputActivity);
        EditText url = input.findViewById(R.id.urlEditText);
        url.setText("example");
        assertFalse(input.findViewById(R.id.btnOk).isEnabled());
        // A 20-character prefix plus 90 letters make 110 characters, over 84.
        String longUrl = "https://example.com/" + "a".repeat(90);
        url.setText(longUrl);
        assertTrue(input.findViewById(R.id.btnOk).isEnabled());
        driver.idle(1000);
        input.findViewById(R.id.btnOk).performClick();
        // awaitPreview polls for the preview, because the input screen starts it only once its
        // content is ready.
        previewAndPlace(editor, input, awaitPreview());
        String code = printedCode(editor);
        assertTrue(code, code.startsWith(server.baseUrl() + "/s/"));
        // The code's last path segment is the short key; the server's entry under that key must be
        // the long URL.
        assertEquals(longUrl, server.shortLinks.get(code.substring(code.lastIndexOf('/') + 1)));
    }

    @Test
    public void urlOf84CharactersIsPrintedAsItIs() throws Exception {
        ImageEditorActivity editor = openEditor();
        app.dialog.AppPreferences.getInstance().preferences.edit().putBoolean("isQrUrlInputGuidanceCompleted", true).apply();
        editor.openQrInput(ContentType.URL_PRINT);
        Activity input = driver.follow(2000);
        // A 20-character prefix plus 64 letters make exactly 84 characters.
        String url = "https://example.com/" + "a".repeat(64);
        ((EditText) input.findViewById(R.id.urlEditText)).setText(url);
        driver.idle(1000);
        input.findViewById(R.id.btnOk).performClick();
        previewAndPlace(editor, input, awaitPreview());
        assertEquals(url, printedCode(editor));
    }
}
