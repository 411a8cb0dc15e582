/*
 * Tests the editor's auto filter on a low-contrast grey gradient. When the engine's data folder
 * exists, the filter writes its result file and the printed levels spread wide. When the folder is
 * missing, a toast gives the reason and no result file appears. A third test calls
 * ImageEnhancement directly and turns each thrown I2FDIA_Exception into its error code through
 * codeOf. Printer pairing and teardown come from EditorToolTestBase, under NativeStandInRunner.
 */
package com.elsadex.instaxwide.ui.imageeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import app.camera.mode.ShootingMode;
import androidx.recyclerview.widget.RecyclerView;
import com.elsadex.weldevikLinkWide.R;
import com.elsadex.instaxshare.i2fdia.I2FDIA_Exception;
import com.elsadex.instaxshare.i2fdia.ImageEnhancement;
import host.NativeStandInRunner;

/** The auto filter runs the enhancement library on the photo; the print carries its result. */
@RunWith(NativeStandInRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AutoFilterTest extends EditorToolTestBase {
    /** A dull photo: grey levels 90 to 160 only. */
    private ImageEditorActivity openEditorWithDullPhoto() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(1500, 1000, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 1500; x++) {
            // Integer division keeps the grey between 90 at x = 0 and 90 + 1499*70/1500 = 159 at
            // the right edge. At x = 750 it is 125. Red, green and blue are equal, so every pixel
            // is grey.
            int v = 90 + x * 70 / 1500;
            for (int y = 0; y < 1000; y++) bitmap.setPixel(x, y, Color.rgb(v, v, v));
        }
        // Saved as JPEG because of the name's ending, and opened as from the picker, without
        // connecting.
        return openEditor(save(bitmap, "imgtoedit_wide.jpg"), false);
    }

    /** The filter button of the bottom menu, then "auto" (the list's fourth entry). */
    private void chooseAuto(ImageEditorActivity editor) throws InterruptedException {
        click(editor, R.id.btn4);
        RecyclerView filters = editor.findViewById(R.id.filtersRecyclerView);
        // Position 3 is clicked without waiting, so it must already be bound after click's idle.
        filters.findViewHolderForAdapterPosition(3).itemView.performClick();
        File result = new File(driver.app.getDir("temp", Context.MODE_PRIVATE), "autoFilter_img.jpg");
        // Either outcome ends the filter run: a result file on success, or a toast on failure.
        driver.waitFor(() -> result.exists() || ShadowToast.getTextOfLatestToast() != null);
        // Gives the editor time to take in the result before printing.
        driver.idle(1000);
    }

    @Test
    public void autoFilterStretchesThePrintedLevels() throws Exception {
        // the splash unpacks the engine's data folder (assets/data.zip) on start
        new File(driver.app.getDir("temp", Context.MODE_PRIVATE), "data").mkdirs();
        // openEditor(File, boolean) does not connect, so the connection comes first.
        connect();
        ImageEditorActivity editor = openEditorWithDullPhoto();
        chooseAuto(editor);
        Bitmap printed = print(editor);
        // Since the input is grey, the red channel alone stands for the level. It is sampled every
        // 10 px along the middle row, 100 px in from each side.
        int min = 255, max = 0;
        for (int x = 100; x < printed.getWidth() - 100; x += 10) {
            int r = Color.red(printed.getPixel(x, printed.getHeight() / 2));
            min = Math.min(min, r);
            max = Math.max(max, r);
        }
        // The input spans only 69 levels, so a spread above 180 shows the stretch.
        assertTrue("levels " + min + ".." + max, max - min > 180);
    }

    @Test
    public void autoFilterWithoutItsDataTellsWhyAndKeepsThePhoto() throws Exception {
        // Neither the data folder nor a printer connection is set up, so the filter can only fail.
        ImageEditorActivity editor = openEditorWithDullPhoto();
        chooseAuto(editor);
        assertEquals("param Path is not exist", ShadowToast.getTextOfLatestToast());
        // A failed run leaves no result file, so the photo stays as it was.
        assertFalse(new File(driver.app.getDir("temp", Context.MODE_PRIVATE), "autoFilter_img.jpg").exists());
    }

    @Test
    public void enhancementRefusesBadInput() throws Exception {
        ImageEnhancement engine = new ImageEnhancement();
        File data = driver.app.getCacheDir();
        Bitmap rgb565 = Bitmap.createBitmap(4, 4, Bitmap.Config.RGB_565);
        // Each call varies one input: an empty path, a path that does not exist, an existing
        // folder with a null bitmap, and an existing folder with an RGB_565 bitmap.
        assertEquals(30001, codeOf(() -> engine.enhance(driver.app, "", ShootingMode.MODE_NORMAL_SP2, null, rgb565)));
        assertEquals(30002, codeOf(() -> engine.enhance(driver.app, data + "/none", ShootingMode.MODE_NORMAL_SP2, null, rgb565)));
        assertEquals(30004, codeOf(() -> engine.enhance(driver.app, data.getPath(), ShootingMode.MODE_NORMAL_SP2, null, null)));
        assertEquals(30005, codeOf(() -> engine.enhance(driver.app, data.getPath(), ShootingMode.MODE_NORMAL_SP2, null, rgb565)));
    }

    /**
     * Runnable cannot throw checked exceptions, so this interface lets the lambdas throw
     * I2FDIA_Exception.
     */
    interface Call { void run() throws I2FDIA_Exception; }

    /**
     * Returns 0 when nothing is thrown, which matches none of the expected codes. Any other
     * exception propagates and fails the test.
     */
    private static int codeOf(Call call) {
        try {
            call.run();
        } catch (I2FDIA_Exception e) {
            return e.errorCode;
        }
        return 0;
    }
}
