/*
 * Drives the image editor through the collection screen to put one emoji sticker on the card, then
 * checks the sticker toolbar and the printed bitmap. placeSticker clicks the collection button,
 * launches the activity the editor asked a result from, taps the first emoji and hands the
 * collection's result back to the editor. Each test therefore starts with exactly one sticker in
 * fgIconEditor. The print is judged by its pixels against the photo colour, which isPhoto matches
 * within a tolerance.
 */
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

import androidx.recyclerview.widget.RecyclerView;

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

/** A sticker picked from the collection is placed on the card, edited with its toolbar and printed. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerToolTest extends EditorToolTestBase {
    @Test
    public void stickerFromTheCollectionIsPrinted() throws Exception {
        ImageEditorActivity editor = openEditor();
        placeSticker(editor);
        assertEquals(1, editor.fgIconEditor.getIcons().size());
        assertEquals(View.VISIBLE, editor.fgIconEditor.getIcons().get(0).iconView.getVisibility());
        // Printed while still selected: only the round emoji on the photo, so the corners of the box around all that is not
        // photo-red are photo-red, where the selection frame's delete and resize buttons (top left, bottom right) would be.
        Bitmap printed = print(editor);
        // More than 50 pixels counted by otherPixels show that the sticker reached the print.
        assertTrue(otherPixels(printed) > 50);
        // The bounding box starts inverted, with left and top at the far edge and right and bottom
        // at zero, so the first non-photo pixel found sets all four sides.
        int left = printed.getWidth(), top = printed.getHeight(), right = 0, bottom = 0;
        // Scans every pixel, column by column, and grows the box around each one that isPhoto
        // rejects.
        for (int x = 0; x < printed.getWidth(); x++) {
            for (int y = 0; y < printed.getHeight(); y++) {
                if (!isPhoto(printed.getPixel(x, y))) {
                    left = Math.min(left, x);
                    top = Math.min(top, y);
                    right = Math.max(right, x);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        // Three pixels in from the box's top-left and bottom-right corners must still be
        // photo-coloured. A round emoji leaves its box corners empty, while a printed selection
        // frame would put its buttons there.
        assertTrue(isPhoto(printed.getPixel(left + 3, top + 3)) && isPhoto(printed.getPixel(right - 3, bottom - 3)));
    }

    /**
     * Sums the per-channel distances from rgb(200, 60, 30) and accepts up to 90. For example,
     * rgb(230, 40, 20) gives 30 + 20 + 10 = 60 and counts as photo, while white gives 55 + 195 +
     * 225 = 475 and does not.
     */
    private static boolean isPhoto(int p) {
        return Math.abs(Color.red(p) - 200) + Math.abs(Color.green(p) - 60) + Math.abs(Color.blue(p) - 30) <= 90;
    }

    /** The toolbar's seekbars scale and turn the sticker; its delete button takes it off the print. */
    @Test
    public void seekbarsScaleAndRotateTheStickerAndDeleteRemovesIt() throws Exception {
        ImageEditorActivity editor = openEditor();
        placeSticker(editor);
        View sticker = editor.fgIconEditor.getIcons().get(0).iconView;
        View frame = sticker.findViewById(R.id.iconFrameLayout);
        // The frame width before scaling, compared after the scale seekbar has been touched.
        int width = frame.getWidth();
        View toolbar = editor.fgIconEditToolbarFragment.getView();
        CircularSeekBar scale = toolbar.findViewById(R.id.scaleSeekbar);
        CircularSeekBar rotation = toolbar.findViewById(R.id.rotationSeekbar);
        // The scale seekbar is touched at its right edge and the rotation seekbar at its left
        // edge, both at mid-height. The asserts expect these touches to give a wider frame and a
        // 90-degree turn.
        touch(scale, scale.getWidth() - 1, scale.getHeight() / 2f);
        touch(rotation, 0, rotation.getHeight() / 2f);
        assertTrue(frame.getWidth() + " <= " + width, frame.getWidth() > width);
        assertEquals(90f, frame.getRotation(), 0.01f);
        // The sticker is deleted through its own button, and the idle lets the removal settle
        // before the icon list and the print are checked.
        sticker.findViewById(R.id.deleteIconButton).performClick();
        driver.idle(500);
        assertEquals(0, editor.fgIconEditor.getIcons().size());
        // With the sticker gone, the print must have no pixels counted by otherPixels.
        assertEquals(0, otherPixels(print(editor)));
    }

    /** The editor's collection button opens the collection; its first emoji is picked and handed back. */
    private void placeSticker(ImageEditorActivity editor) throws Exception {
        click(editor, R.id.btnMyCollection);
        // The collection is started for a result, so its intent is taken from the editor's
        // started-for-result queue and launched by the driver, because Robolectric does not start
        // it by itself.
        Intent opened = shadowOf(editor).getNextStartedActivityForResult().intent;
        Activity collection = driver.launch(opened);
        assertTrue(collection instanceof MyCollectionActivity);
        driver.idle(1000);
        ((RecyclerView) collection.findViewById(R.id.recycler_icons)).findViewHolderForAdapterPosition(0).itemView.performClick();
        driver.idle(500);
        assertTrue(collection.isFinishing());
        // Delivers the collection's result intent to the editor with RESULT_OK and the intent it
        // was started with; this is how the sticker gets placed.
        shadowOf(editor).receiveResult(opened, Activity.RESULT_OK, shadowOf(collection).getResultIntent());
        // Sets the driver's current activity back to the editor for the idles and waits that
        // follow.
        driver.current = editor;
        driver.idle(1000);
    }
}
