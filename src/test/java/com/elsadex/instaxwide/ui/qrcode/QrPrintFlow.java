package com.elsadex.instaxwide.ui.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.widget.EditText;

import com.elsadex.instaxwide.ui.imageeditor.ImageEditorActivity;
import com.elsadex.weldevikLinkWide.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import app.print.qrcode.ContentType;
import app.printer.BluetoothPrinterService;
import app.standin.WebApiStandIn;
import host.AppDriver;
import standin.StandInPrinter;

/**
 * The way of a QR print: the editor with the stand-in printer connected and the web API stand-in
 * running, the QR screens handing their results back, the printed card's QR code read with zxing.
 * Drawn natively at xxhdpi, as on a phone, so the code on the card is large enough to read.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(qualifiers = "xxhdpi")
public abstract class QrPrintFlow {
    protected AppDriver driver;
    protected StandInPrinter printer;
    protected BluetoothPrinterService service;
    protected WebApiStandIn server;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver().grantStartupPermissions();
        server = WebApiStandIn.start();
        printer = StandInPrinter.pair(driver.app);
        service = StandInPrinter.freshService();
    }

    @After
    public void tearDown() {
        printer.stop();
    }

    protected ImageEditorActivity openEditor() throws Exception {
        service.connector().connect(printer.device);
        driver.waitFor(() -> service.getCurrentModel() != null);
        Bitmap bitmap = Bitmap.createBitmap(1500, 1000, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(230, 220, 200));
        File file = new File(driver.app.getExternalCacheDir(), "imgtoedit_wide.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Intent intent = new Intent(driver.app, ImageEditorActivity.class)
                .putExtra("printType", 1).putExtra("filePath", Uri.fromFile(file).toString());
        ImageEditorActivity editor = (ImageEditorActivity) driver.launch(intent);
        driver.idle(1000);
        while (shadowOf(driver.app).getNextStartedActivity() != null) {
            // the first run's splash the editor starts is not followed here
        }
        return editor;
    }

    /** The screen [child] closed: its result goes back to [parent], as the host hands it over. */
    protected void returnTo(Activity parent, Activity child) {
        driver.idle(500);
        assertTrue(child.getClass().getSimpleName() + " closed", child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        driver.idle(500);
    }

    /** Preview OK → edit screen → confirm: the edited code travels back to [input]'s caller. */
    protected void previewAndPlace(ImageEditorActivity editor, Activity input, Activity preview) throws Exception {
        assertTrue(preview instanceof QRPreviewActivity);
        driver.idle(1000);
        preview.findViewById(R.id.btnOk).performClick();
        QREditActivity edit = (QREditActivity) driver.follow(3000);
        driver.idle(1000);
        java.util.ArrayList<android.view.View> ok = new java.util.ArrayList<>();
        edit.getWindow().getDecorView().findViewsWithText(ok, "OK", android.view.View.FIND_VIEWS_WITH_TEXT);
        ok.get(0).performClick();
        returnTo(preview, edit);
        returnTo(input, preview);
        returnTo(editor, input);
        assertNotNull(editor.qrPreviewView);
    }

    /** Prints the card and reads the QR code of the image the printer received. */
    protected String printedCode(ImageEditorActivity editor) throws Exception {
        int film = printer.filmLeft;
        driver.idle(1000);
        editor.startPrint();
        driver.printOneCopy();
        driver.waitFor(() -> printer.filmLeft < film && !editor.isPrinting);
        android.app.AlertDialog dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(dialog == null ? "no dialog" : String.valueOf(shadowOf(dialog).getMessage()), film - 1, printer.filmLeft);
        Bitmap card = BitmapFactory.decodeByteArray(printer.image.toByteArray(), 0, printer.image.size());
        new File("target/screens").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screens/printed-" + System.nanoTime() + ".png")) {
            card.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        int[] pixels = new int[card.getWidth() * card.getHeight()];
        card.getPixels(pixels, 0, card.getWidth(), 0, 0, card.getWidth(), card.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(card.getWidth(), card.getHeight(), pixels))),
                java.util.Map.of(com.google.zxing.DecodeHintType.TRY_HARDER, Boolean.TRUE)).getText();
    }
}
