/*
 * Shared setup for the editor tool tests. Before each test it makes a new AppDriver with startup
 * permissions, pairs a StandInPrinter and gets a fresh printer service, and after each test it
 * stops the printer. The helpers write generated bitmaps to the external cache, launch
 * ImageEditorActivity with the picker's extras, tap a CircularSeekBar, print one copy and return
 * the printed bitmap, and count pixels far from the default red photo. Only openEditor() connects
 * to the printer. Callers of openEditor(File, boolean) that print call connect() first.
 */
package com.elsadex.instaxwide.ui.imageeditor;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import app.printer.BluetoothPrinterService;
import com.elsadex.instaxwide.components.CircularSeekBar;
import com.elsadex.weldevikLinkWide.R;
import host.AppDriver;
import standin.StandInPrinter;

/** The editor on a print-sized photo, connected to the stand-in printer, for the tool tests. */
public abstract class EditorToolTestBase {
    /**
     * Fields are reassigned in setUp, so nothing carries over from one test to the next.
     */
    protected AppDriver driver;
    protected StandInPrinter printer;
    protected BluetoothPrinterService service;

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

    /** bitmap saved in the cache as name, a PNG or (by its ending) a JPEG. */
    protected File save(Bitmap bitmap, String name) throws Exception {
        File file = new File(driver.app.getExternalCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Any name not ending in ".png" is written as JPEG. Quality 90 matters only for JPEG,
            // since PNG is lossless.
            bitmap.compress(name.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    protected File photo(String name, int width, int height, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return save(bitmap, name);
    }

    protected void connect() throws InterruptedException {
        driver.connect(printer);
    }

    /** The editor on a plain red photo, connected to the stand-in printer. */
    protected ImageEditorActivity openEditor() throws Exception {
        connect();
        // The red (200, 60, 30) is the colour otherPixels measures against.
        return openEditor(photo("photo.png", 1500, 1000, Color.rgb(200, 60, 30)), false);
    }

    /** The editor as the picker (or, with fromHistory, the history preview's Print) opens it on photo. */
    protected ImageEditorActivity openEditor(File photo, boolean fromHistory) {
        // printType 1, the photo as a file URI string, and isFromImageHistory are the extras the
        // editor reads here.
        ImageEditorActivity editor = (ImageEditorActivity) driver.launch(new Intent(driver.app, ImageEditorActivity.class)
                .putExtra("printType", 1).putExtra("filePath", Uri.fromFile(photo).toString()).putExtra("isFromImageHistory", fromHistory));
        driver.idle(1000);
        // Fails right away if the photo did not load within the 1000 ms idle.
        assertTrue(editor.printFragment.hasImage());
        return editor;
    }

    protected void click(Activity activity, int id) {
        // The idle before the click lets the view exist. The idle after lets the click's effect
        // settle.
        driver.idle(1000);
        activity.findViewById(id).performClick();
        driver.idle(500);
    }

    /** A finger put down and lifted on the circular seekbar at (x, y). */
    protected void touch(CircularSeekBar bar, float x, float y) {
        // Both events use the same point, 50 ms apart, so the bar sees a tap, not a drag.
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        driver.idle(500);
    }

    protected Bitmap print(ImageEditorActivity editor) throws InterruptedException {
        // The film count taken before printing is what waitFor compares against, so the wait ends
        // only after one sheet is used and printing has finished.
        int film = printer.filmLeft;
        click(editor, R.id.btn3);
        driver.printOneCopy();
        driver.waitFor(() -> printer.filmLeft < film && !editor.isPrinting);
        Bitmap printed = printer.printed();
        Dialog shown = ShadowDialog.getLatestDialog();
        // If no image was printed, the message reports the film counts, the printing flag, the
        // bytes received and the latest dialog.
        assertNotNull("film " + film + "->" + printer.filmLeft + ", printing " + editor.isPrinting + ", bytes " + printer.image.size()
                + ", dialog " + (shown == null ? null : shown.getClass().getSimpleName() + " " + shown.isShowing()), printed);
        return printed;
    }

    /** Pixels far from the photo's red. */
    protected static int otherPixels(Bitmap printed) {
        // Samples every 4th pixel in both directions and counts those whose summed RGB distance
        // from (200, 60, 30) exceeds 90. White gives 55 + 195 + 225 = 475 and counts. (210, 70,
        // 40) gives 30 and does not.
        int count = 0;
        for (int x = 0; x < printed.getWidth(); x += 4) {
            for (int y = 0; y < printed.getHeight(); y += 4) {
                int p = printed.getPixel(x, y);
                if (Math.abs(Color.red(p) - 200) + Math.abs(Color.green(p) - 60) + Math.abs(Color.blue(p) - 30) > 90) count++;
            }
        }
        return count;
    }
}
