package com.elsadex.instaxwide.ui.imageeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import app.bluetooth.DeviceRequest;
import app.printer.BluetoothPrinterService;
import com.elsadex.instaxwide.components.CircularSeekBar;
import com.elsadex.instaxwide.ui.zenvavel.MyCollectionActivity;
import com.elsadex.weldevikLinkWide.R;
import host.AppDriver;
import standin.StandInPrinter;

/** The editor's tools change what is printed: colour adjustments, a text, a sticker. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorToolsTest {
    private AppDriver driver;
    private StandInPrinter printer;
    private BluetoothPrinterService service;

    @Before
    public void setUp() {
        driver = new AppDriver().grantStartupPermissions();
        printer = StandInPrinter.pair(driver.app);
        service = BluetoothPrinterService.getInstance();
        service.setCurrentModel(null);
        service.resetConnection();
        service.setConnecting(false);
        service.setBusy(false);
        DeviceRequest.defaultInstance.busy = false;
        DeviceRequest.defaultInstance.connectionLost = false;
        DeviceRequest.defaultInstance.device = null;
    }

    @After
    public void tearDown() {
        printer.stop();
    }

    private void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            driver.idle(50);
            Thread.sleep(10);
        }
    }

    private File png(String name, int width, int height, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(driver.app.getExternalCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The editor on a plain red photo, connected to the stand-in printer. */
    private ImageEditorActivity openEditor() throws Exception {
        service.connector().connect(printer.device);
        waitFor(() -> service.getCurrentModel() != null);
        Intent intent = new Intent(driver.app, ImageEditorActivity.class).putExtra("printType", 1)
                .putExtra("filePath", Uri.fromFile(png("photo.png", 1500, 1000, Color.rgb(200, 60, 30))).toString());
        ImageEditorActivity editor = (ImageEditorActivity) driver.launch(intent);
        driver.idle(1000);
        assertTrue(editor.printFragment.hasImage());
        return editor;
    }

    private void click(Activity activity, int id) {
        driver.idle(1000);
        activity.findViewById(id).performClick();
        driver.idle(500);
    }

    /** A finger put down and lifted on the circular seekbar at (x, y). */
    private void touch(CircularSeekBar bar, float x, float y) {
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        driver.idle(500);
    }

    private Bitmap print(ImageEditorActivity editor) throws InterruptedException {
        int film = printer.filmLeft;
        click(editor, R.id.btn3);
        waitFor(() -> printer.filmLeft < film && !editor.isPrinting);
        Bitmap printed = BitmapFactory.decodeByteArray(printer.image.toByteArray(), 0, printer.image.size());
        assertNotNull(printed);
        return printed;
    }

    /** Pixels far from the photo's red. */
    private static int otherPixels(Bitmap printed) {
        int count = 0;
        for (int x = 0; x < printed.getWidth(); x += 4) {
            for (int y = 0; y < printed.getHeight(); y += 4) {
                int p = printed.getPixel(x, y);
                if (Math.abs(Color.red(p) - 200) + Math.abs(Color.green(p) - 60) + Math.abs(Color.blue(p) - 30) > 90) count++;
            }
        }
        return count;
    }

    @Test
    public void brightnessSeekbarBrightensThePrint() throws Exception {
        ImageEditorActivity editor = openEditor();
        click(editor, R.id.btn5);
        CircularSeekBar brightness = editor.findViewById(R.id.brightnessSeekbar);
        touch(brightness, 0, brightness.getHeight() / 2f);
        assertEquals(75, brightness.getProgress());
        int centre = print(editor).getPixel(630, 420);
        assertTrue("printed " + Integer.toHexString(centre), Color.green(centre) > 80 && Color.blue(centre) > 40);
    }

    @Test
    public void textIsPrintedOnThePhoto() throws Exception {
        ImageEditorActivity editor = openEditor();
        click(editor, R.id.btn1);
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.textInput)).setText("WWWWWW");
        input.findViewById(R.id.btnOk).performClick();
        driver.idle(1000);
        assertEquals(1, editor.textEditor.textViews.size());
        assertTrue(otherPixels(print(editor)) > 50);
    }

    @Test
    public void stickerFromTheCollectionIsPrinted() throws Exception {
        ImageEditorActivity editor = openEditor();
        click(editor, R.id.btnMyCollection);
        Intent opened = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(MyCollectionActivity.class.getName(), opened.getComponent().getClassName());
        Intent picked = new Intent().putExtra("intent_data_fg_icon_path", png("sticker.png", 300, 300, Color.BLUE).getPath())
                .putExtra("intent_data_icon_type", 1);
        shadowOf(editor).receiveResult(opened, Activity.RESULT_OK, picked);
        driver.idle(1000);
        assertEquals(1, editor.fgIconEditor.getIcons().size());
        assertEquals(View.VISIBLE, editor.fgIconEditor.getIcons().get(0).iconView.getVisibility());
        assertTrue(otherPixels(print(editor)) > 50);
    }
}
