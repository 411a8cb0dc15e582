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
        // Printed while still selected: no frame or buttons (about 1500 such pixels), only red photo, blue sticker and their edge (about 300).
        Bitmap printed = print(editor);
        assertTrue(otherPixels(printed) > 50);
        assertTrue("frame pixels " + framePixels(printed), framePixels(printed) < 600);
    }

    /** Pixels far from both the photo's red and the sticker's blue. */
    private static int framePixels(Bitmap printed) {
        int count = 0;
        for (int x = 0; x < printed.getWidth(); x += 4) {
            for (int y = 0; y < printed.getHeight(); y += 4) {
                int p = printed.getPixel(x, y);
                if (Math.abs(Color.red(p) - 200) + Math.abs(Color.green(p) - 60) + Math.abs(Color.blue(p) - 30) > 90
                        && Color.red(p) + Color.green(p) + Math.abs(Color.blue(p) - 255) > 90) count++;
            }
        }
        return count;
    }

    /** The toolbar's seekbars scale and turn the sticker; its delete button takes it off the print. */
    @Test
    public void seekbarsScaleAndRotateTheStickerAndDeleteRemovesIt() throws Exception {
        ImageEditorActivity editor = openEditor();
        placeSticker(editor);
        View sticker = editor.fgIconEditor.getIcons().get(0).iconView;
        View frame = sticker.findViewById(R.id.iconFrameLayout);
        int width = frame.getWidth();
        View toolbar = editor.fgIconEditToolbarFragment.getView();
        CircularSeekBar scale = toolbar.findViewById(R.id.scaleSeekbar);
        CircularSeekBar rotation = toolbar.findViewById(R.id.rotationSeekbar);
        touch(scale, scale.getWidth() - 1, scale.getHeight() / 2f);
        touch(rotation, 0, rotation.getHeight() / 2f);
        assertTrue(frame.getWidth() + " <= " + width, frame.getWidth() > width);
        assertEquals(90f, frame.getRotation(), 0.01f);
        sticker.findViewById(R.id.deleteIconButton).performClick();
        driver.idle(500);
        assertEquals(0, editor.fgIconEditor.getIcons().size());
        assertEquals(0, otherPixels(print(editor)));
    }

    private void placeSticker(ImageEditorActivity editor) throws Exception {
        click(editor, R.id.btnMyCollection);
        Intent opened = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(MyCollectionActivity.class.getName(), opened.getComponent().getClassName());
        Intent picked = new Intent().putExtra("intent_data_fg_icon_path", photo("sticker.png", 300, 300, Color.BLUE).getPath())
                .putExtra("intent_data_icon_type", 1);
        shadowOf(editor).receiveResult(opened, Activity.RESULT_OK, picked);
        driver.idle(1000);
    }
}
