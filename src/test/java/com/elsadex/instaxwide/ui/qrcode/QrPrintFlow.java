package com.elsadex.instaxwide.ui.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.elsadex.instaxwide.ui.imageeditor.EditorToolTestBase;
import com.elsadex.instaxwide.ui.imageeditor.ImageEditorActivity;
import com.elsadex.weldevikLinkWide.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Before;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import app.standin.WebApiStandIn;

/**
 * The way of a QR print: the editor with the stand-in printer connected and the web API stand-in
 * running, the QR screens handing their results back, the printed card's QR code read with zxing.
 * Drawn natively at xxhdpi, as on a phone, so the code on the card is large enough to read.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(qualifiers = "xxhdpi")
public abstract class QrPrintFlow extends EditorToolTestBase {
    protected WebApiStandIn server;

    @Before
    public void startServer() throws Exception {
        server = WebApiStandIn.start();
    }

    @Override
    protected ImageEditorActivity openEditor() throws Exception {
        connect();
        ImageEditorActivity editor = openEditor(photo("imgtoedit_wide.jpg", 1500, 1000, Color.rgb(230, 220, 200)), false);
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

    protected void previewAndPlace(ImageEditorActivity editor, Activity input, Activity preview) throws Exception {
        previewAndPlace(editor, input, preview, edit -> { });
    }

    /** Preview OK → edit screen, [edits] → confirm: the edited code travels back to [input]'s caller. */
    protected void previewAndPlace(ImageEditorActivity editor, Activity input, Activity preview,
            java.util.function.Consumer<QREditActivity> edits) throws Exception {
        assertTrue(preview instanceof QRPreviewActivity);
        driver.idle(1000);
        preview.findViewById(R.id.btnOk).performClick();
        QREditActivity edit = (QREditActivity) driver.follow(3000);
        driver.idle(1000);
        edits.accept(edit);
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
        Bitmap card = printer.printed();
        new File("target/screens").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screens/printed-" + System.nanoTime() + ".png")) {
            card.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // read at twice the size, pixels kept sharp: at about 4.5 pixels a module some codes don't read
        card = Bitmap.createScaledBitmap(card, card.getWidth() * 2, card.getHeight() * 2, false);
        int[] pixels = new int[card.getWidth() * card.getHeight()];
        card.getPixels(pixels, 0, card.getWidth(), 0, 0, card.getWidth(), card.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(card.getWidth(), card.getHeight(), pixels))),
                java.util.Map.of(com.google.zxing.DecodeHintType.TRY_HARDER, Boolean.TRUE)).getText();
    }

    /** Prints the card; its code links to the share page, where the upload of [part] arrives. Returns the uid. */
    protected String printAndAwaitUpload(ImageEditorActivity editor, String part) throws Exception {
        String code = printedCode(editor);
        assertTrue(code, code.startsWith("https://share.example/"));
        String uid = code.substring(code.lastIndexOf('/') + 1);
        driver.waitFor(() -> server.uploads.containsKey(uid) && server.uploads.get(uid).containsKey(part));
        return uid;
    }

    /** The phone on wifi, where the app asks the server to shorten links. */
    protected void onWifi() {
        android.net.ConnectivityManager cm = driver.app.getSystemService(android.net.ConnectivityManager.class);
        android.net.NetworkCapabilities wifi = org.robolectric.shadows.ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(android.net.NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), wifi);
    }

    /** The preview the input screen starts once its content is ready. */
    protected Activity awaitPreview() throws InterruptedException {
        Activity preview = null;
        for (int i = 0; i < 100 && preview == null; i++) {
            preview = driver.follow(100);
            Thread.sleep(20);
        }
        return preview;
    }
}
