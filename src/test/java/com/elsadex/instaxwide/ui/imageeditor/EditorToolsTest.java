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
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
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

/** The brightness and scale seekbars of the editor's adjustments change what is printed. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorToolsTest extends EditorToolTestBase {
    @Test
    public void brightnessSeekbarBrightensThePrint() throws Exception {
        // openEditor() connects and loads the red (200, 60, 30) photo.
        ImageEditorActivity editor = openEditor();
        click(editor, R.id.btn5);
        CircularSeekBar brightness = editor.findViewById(R.id.brightnessSeekbar);
        assertEquals(50, brightness.getProgress());
        // A tap at the left edge, halfway down, moves the bar from 50 to 75.
        touch(brightness, 0, brightness.getHeight() / 2f);
        assertEquals(75, brightness.getProgress());
        int centre = print(editor).getPixel(630, 420);
        // Green above 80 and blue above 40 are up from the photo's 60 and 30, while red stays more
        // than 100 above green.
        assertTrue("printed " + Integer.toHexString(centre), Color.green(centre) > 80 && Color.blue(centre) > 40
                && Color.red(centre) > Color.green(centre) + 100);
    }

    /** A brightened photo with the sepia filter prints in the same colours the second time as the first. */
    @Test
    public void brightenedSepiaPhotoPrintsTheSameColoursAgain() throws Exception {
        ImageEditorActivity editor = openEditor();
        click(editor, R.id.btn5);
        CircularSeekBar brightness = editor.findViewById(R.id.brightnessSeekbar);
        touch(brightness, 0, brightness.getHeight() / 2f);
        click(editor, R.id.btn4);
        ((RecyclerView) editor.findViewById(R.id.filtersRecyclerView)).findViewHolderForAdapterPosition(2).itemView.performClick(); // sepia
        driver.idle(500);
        // Both prints come from the same editor state, so each channel must match within 6.
        int first = print(editor).getPixel(630, 420);
        int second = print(editor).getPixel(630, 420);
        assertTrue(Integer.toHexString(first) + " then " + Integer.toHexString(second), Math.abs(Color.red(first) - Color.red(second)) < 6
                && Math.abs(Color.green(first) - Color.green(second)) < 6 && Math.abs(Color.blue(first) - Color.blue(second)) < 6);
    }

    /** Zoomed in on a blue photo's red middle, the print is all red, and Print works again after it. */
    @Test
    public void zoomedPhotoPrintsZoomedAndPrintWorksAgain() throws Exception {
        connect();
        // The red block spans x 400 to 800 of 1200 and y 266 to 534 of 800, the middle third in
        // each direction. The blue is everything around it.
        Bitmap photo = Bitmap.createBitmap(1200, 800, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        Paint red = new Paint();
        red.setColor(Color.RED);
        new Canvas(photo).drawRect(400, 266, 800, 534, red);
        // Saved as PNG, so the colours at the block's edges are kept exactly.
        ImageEditorActivity editor = openEditor(save(photo, "zoomed.png"), false);
        click(editor, R.id.btn2);
        CircularSeekBar scale = editor.findViewById(R.id.scaleSeekbar);
        // A tap at the bar's horizontal middle on its bottom row sets the scale to 50.
        touch(scale, scale.getWidth() / 2f, scale.getHeight() - 1);
        assertEquals(50, scale.getProgress());
        Bitmap printed = print(editor);
        // The sample sits one twentieth in from the top-left corner. There the unzoomed photo
        // would be blue, so red shows the zoom reached the print.
        int corner = printed.getPixel(printed.getWidth() / 20, printed.getHeight() / 20);
        assertTrue(Integer.toHexString(corner), Color.red(corner) > 200 && Color.blue(corner) < 80);
        int film = printer.filmLeft;
        print(editor);
        // The second print must go through and use exactly one sheet.
        assertEquals(film - 1, printer.filmLeft);
    }
}
