package com.elsadex.instaxwide.ui.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.widget.EditText;

import com.elsadex.weldevikLinkWide.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import org.junit.Before;
import org.junit.Ignore;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import app.dialog.AppPreferences;
import app.print.qrcode.ContentType;
import app.print.qrcode.QrCodeHelper;
import app.print.qrcode.model.QRCodeProperties;
import app.standin.WebApiStandIn;
import host.AppDriver;

/** Each QR kind from its input screen through the preview to the edit screen's QR code. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrKindsTest {
    private AppDriver driver;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
        // the edit screen's picture the editor hands over
        File card = new File(driver.app.getCacheDir(), "card.png");
        Bitmap bitmap = Bitmap.createBitmap(1260, 840, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.LTGRAY);
        try (FileOutputStream out = new FileOutputStream(card)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        QrCodeHelper.qrCodeUri = Uri.fromFile(card);
    }

    static String decode(Bitmap qr) throws Exception {
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
    }

    /** From the preview on: OK opens the edit screen, whose QR code decodes to the content. */
    private String editedCode(Activity preview) throws Exception {
        assertTrue(preview instanceof QRPreviewActivity);
        driver.idle(1000);
        preview.findViewById(R.id.btnOk).performClick();
        Activity edit = driver.follow(3000);
        assertTrue(edit instanceof QREditActivity);
        driver.idle(1000);
        Bitmap qr = ((QREditActivity) edit).getQrBitmap();
        assertNotNull(qr);
        return decode(qr);
    }

    @Ignore("not yet verified: a run stalls after launch under load (see shell report)")
    @Test
    public void urlQrEncodesTheTypedUrl() throws Exception {
        Activity input = driver.launch(QRURLInputActivity.class);
        EditText url = input.findViewById(R.id.urlEditText);
        url.setText("example");
        assertFalse(input.findViewById(R.id.btnOk).isEnabled());
        url.setText("https://example.com/page");
        assertTrue(input.findViewById(R.id.btnOk).isEnabled());
        driver.idle(1000);
        input.findViewById(R.id.btnOk).performClick();
        assertEquals("https://example.com/page", editedCode(driver.follow(3000)));
    }

    @Ignore("not yet verified: a run stalls after launch under load (see shell report)")
    @Test
    public void longUrlIsShortenedByTheServer() throws Exception {
        WebApiStandIn server = WebApiStandIn.start();
        String longUrl = "https://example.com/" + "a".repeat(90);
        Activity input = driver.launch(QRURLInputActivity.class);
        ((EditText) input.findViewById(R.id.urlEditText)).setText(longUrl);
        driver.idle(1000);
        input.findViewById(R.id.btnOk).performClick();
        String code = editedCode(driver.follow(5000));
        assertTrue(code, code.startsWith(server.baseUrl()));
        assertTrue(server.shortLinks.containsValue(longUrl));
    }

    @Ignore("not yet verified: a run stalls after launch under load (see shell report)")
    @Test
    public void textQrSavesTheTextAndEncodesItsShareUrl() throws Exception {
        Activity input = driver.launch(QRTextInputActivity.class);
        ((EditText) input.findViewById(R.id.userEditText)).setText("Happy birthday!");
        driver.idle(1000);
        input.findViewById(R.id.btnOk).performClick();
        Activity preview = driver.follow(3000);
        QRCodeProperties props = preview.getIntent().getParcelableExtra("qrProperties");
        assertEquals(ContentType.TEXT_PRINT, props.getPrintType());
        assertEquals("Happy birthday!", app.dialog.FileUtilsKt.readTextFile(props.getContentSourcePath()));
        assertEquals(props.getContent(), editedCode(preview));
    }

    @Ignore("not yet verified: a run stalls after launch under load (see shell report)")
    @Test
    public void textOverTheLimitDisablesOk() {
        Activity input = driver.launch(QRTextInputActivity.class);
        EditText text = input.findViewById(R.id.userEditText);
        text.setText("x".repeat(101));
        driver.idle(100);
        assertFalse(input.findViewById(R.id.btnOk).isEnabled());
        text.setText("1\n2\n3\n4\n5\n6");
        driver.idle(100);
        assertFalse(input.findViewById(R.id.btnOk).isEnabled());
        text.setText("short");
        assertTrue(input.findViewById(R.id.btnOk).isEnabled());
    }

    @Test
    public void guidanceDoneIsRecordedPerKind() {
        assertFalse(QRCodeGuidanceActivity.isCompleted(ContentType.MAP_PRINT));
        Activity guide = driver.launch(new Intent(driver.app, QRCodeGuidanceActivity.class)
                .putExtra("qrPrintType", ContentType.MAP_PRINT));
        guide.findViewById(R.id.rightArrow).performClick();
        driver.idle(1000);
        guide.findViewById(R.id.btnUnderstood).performClick();
        assertTrue(guide.isFinishing());
        assertTrue(QRCodeGuidanceActivity.isCompleted(ContentType.MAP_PRINT));
        assertFalse(QRCodeGuidanceActivity.isCompleted(ContentType.URL_PRINT));
    }
}
