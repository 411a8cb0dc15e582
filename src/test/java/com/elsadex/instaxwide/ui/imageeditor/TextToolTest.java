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

/** A text typed in through the editor's text button is printed on the photo. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextToolTest extends EditorToolTestBase {
    @Test
    public void textIsPrintedOnThePhoto() throws Exception {
        ImageEditorActivity editor = openEditor();
        click(editor, R.id.btn1);
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.textInput)).setText("WWWWWW");
        input.findViewById(R.id.btnOk).performClick();
        driver.idle(1000);
        assertEquals(1, editor.textEditor.textViews.size());
        editor.onEditConfirmed();
        click(editor, R.id.btn1);
        assertTrue("a second text", ShadowDialog.getLatestDialog() != input);
        assertTrue(otherPixels(print(editor)) > 50);
    }
}
