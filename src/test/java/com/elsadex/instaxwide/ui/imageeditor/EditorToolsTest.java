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

/** The brightness seekbar of the editor's adjustments changes what is printed. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorToolsTest extends EditorToolTestBase {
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
}
