package com.elsadex.instaxwide.ui.imageeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import app.camera.mode.ShootingMode;
import androidx.recyclerview.widget.RecyclerView;
import com.elsadex.weldevikLinkWide.R;
import app.printer.BluetoothPrinterService;
import com.elsadex.instaxshare.i2fdia.I2FDIA_Exception;
import com.elsadex.instaxshare.i2fdia.ImageEnhancement;
import host.AppDriver;
import host.DecodingMediaShadow;
import host.NativeStandInRunner;
import standin.StandInPrinter;

/** The auto filter runs the enhancement library on the photo; the print carries its result. */
@RunWith(NativeStandInRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = DecodingMediaShadow.class)
public class AutoFilterTest {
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

    /** A dull photo: grey levels 90 to 160 only. */
    private ImageEditorActivity openEditorWithDullPhoto() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(1500, 1000, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 1500; x++) {
            int v = 90 + x * 70 / 1500;
            for (int y = 0; y < 1000; y++) bitmap.setPixel(x, y, Color.rgb(v, v, v));
        }
        File file = new File(driver.app.getExternalCacheDir(), "imgtoedit_wide.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        Intent intent = new Intent(driver.app, ImageEditorActivity.class)
                .putExtra("printType", 1).putExtra("filePath", Uri.fromFile(file).toString());
        ImageEditorActivity editor = (ImageEditorActivity) driver.launch(intent);
        driver.idle(1000);
        assertTrue(editor.printFragment.hasImage());
        return editor;
    }

    /** The filter button of the bottom menu, then "auto" (the list's fourth entry). */
    private void chooseAuto(ImageEditorActivity editor) throws InterruptedException {
        driver.idle(1000);
        editor.findViewById(R.id.btn4).performClick();
        driver.idle(500);
        RecyclerView filters = editor.findViewById(R.id.filtersRecyclerView);
        filters.findViewHolderForAdapterPosition(3).itemView.performClick();
        File result = new File(driver.app.getDir("temp", Context.MODE_PRIVATE), "autoFilter_img.jpg");
        driver.waitFor(() -> result.exists() || ShadowToast.getTextOfLatestToast() != null);
        driver.idle(1000);
    }

    @Test
    public void autoFilterStretchesThePrintedLevels() throws Exception {
        // the splash unpacks the engine's data folder (assets/data.zip) on start
        new File(driver.app.getDir("temp", Context.MODE_PRIVATE), "data").mkdirs();
        service.connector().connect(printer.device);
        driver.waitFor(() -> service.getCurrentModel() != null);
        ImageEditorActivity editor = openEditorWithDullPhoto();
        chooseAuto(editor);
        int film = printer.filmLeft;
        driver.idle(1000);
        editor.findViewById(R.id.btn3).performClick();
        driver.printOneCopy();
        driver.waitFor(() -> printer.filmLeft < film && !editor.isPrinting);
        Bitmap printed = BitmapFactory.decodeByteArray(printer.image.toByteArray(), 0, printer.image.size());
        android.app.AlertDialog shown = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("printing " + editor.isPrinting + ", toast " + ShadowToast.getTextOfLatestToast() + ", dialog "
                + (shown == null ? null : ((android.widget.TextView) shown.findViewById(android.R.id.message)).getText()), printed);
        int min = 255, max = 0;
        for (int x = 100; x < printed.getWidth() - 100; x += 10) {
            int r = Color.red(printed.getPixel(x, printed.getHeight() / 2));
            min = Math.min(min, r);
            max = Math.max(max, r);
        }
        assertTrue("levels " + min + ".." + max, max - min > 180);
    }

    @Test
    public void autoFilterWithoutItsDataTellsWhyAndKeepsThePhoto() throws Exception {
        ImageEditorActivity editor = openEditorWithDullPhoto();
        chooseAuto(editor);
        assertEquals("param Path is not exist", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(driver.app.getDir("temp", Context.MODE_PRIVATE), "autoFilter_img.jpg").exists());
    }

    @Test
    public void enhancementRefusesBadInput() throws Exception {
        ImageEnhancement engine = new ImageEnhancement();
        File data = driver.app.getCacheDir();
        Bitmap rgb565 = Bitmap.createBitmap(4, 4, Bitmap.Config.RGB_565);
        assertEquals(30001, codeOf(() -> engine.enhance(driver.app, "", ShootingMode.MODE_NORMAL_SP2, null, rgb565)));
        assertEquals(30002, codeOf(() -> engine.enhance(driver.app, data + "/none", ShootingMode.MODE_NORMAL_SP2, null, rgb565)));
        assertEquals(30004, codeOf(() -> engine.enhance(driver.app, data.getPath(), ShootingMode.MODE_NORMAL_SP2, null, null)));
        assertEquals(30005, codeOf(() -> engine.enhance(driver.app, data.getPath(), ShootingMode.MODE_NORMAL_SP2, null, rgb565)));
    }

    interface Call { void run() throws I2FDIA_Exception; }

    private static int codeOf(Call call) {
        try {
            call.run();
        } catch (I2FDIA_Exception e) {
            return e.errorCode;
        }
        return 0;
    }
}
