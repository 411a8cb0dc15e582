/*
 * Checks the editor's text tool end to end. addText opens the text dialog from the bottom menu,
 * types a fixed line and confirms it. The tests then use the text menu's buttons, and the
 * TextEditPanel's list and seekbar, to restyle that single text view, and finally judge the
 * printed card by its pixels. menuButton and item idle after every click, so each panel has laid
 * out before a row is picked by its adapter position. All state is read straight from the editor's
 * textEditor, textEditMenuFragment and panel.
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

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import android.graphics.Typeface;
import android.view.Gravity;
import app.bluetooth.DeviceRequest;
import app.print.editor.TextEditPanel;
import com.elsadex.instaxwide.texteditor.components.AutoResizeTextView;
import app.printer.BluetoothPrinterService;
import com.elsadex.instaxwide.components.CircularSeekBar;
import com.elsadex.instaxwide.ui.zenvavel.MyCollectionActivity;
import com.elsadex.weldevikLinkWide.R;
import host.AppDriver;
import standin.StandInPrinter;

/** A text typed in through the editor's text button is printed on the photo, with its menu's styles. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextToolTest extends EditorToolTestBase {
    @Test
    public void textIsPrintedOnThePhoto() throws Exception {
        ImageEditorActivity editor = openEditor();
        Dialog input = addText(editor);
        assertEquals(1, editor.textEditor.textViews.size());
        // Confirms the text edit so that the bottom menu is back. Pressing the text button again
        // must then open a new dialog rather than the old one.
        editor.onEditConfirmed();
        click(editor, R.id.btn1);
        assertTrue("a second text", ShadowDialog.getLatestDialog() != input);
        assertTrue(otherPixels(print(editor)) > 50);
    }

    /** Text, its dialog cancelled, then Filter: the filter panel slides up into view. */
    @Test
    public void filterPanelShowsAfterACancelledText() throws Exception {
        ImageEditorActivity editor = openEditor();
        click(editor, R.id.btn1);
        // Cancels the text dialog without typing. The filter button must still raise the bottom
        // menu, which shows as a negative translationY.
        ShadowDialog.getLatestDialog().cancel();
        click(editor, R.id.btn4);
        float y = editor.findViewById(R.id.imageBottomMenuLayout).getTranslationY();
        assertTrue("panel at " + y, y < 0);
    }

    /** Font, shadow, alignment and the scale seekbar of the text menu change the printed text. */
    @Test
    public void fontShadowAlignmentAndScaleChangeThePrintedText() throws Exception {
        ImageEditorActivity editor = openEditor();
        addText(editor);
        View root = editor.textEditor.textViews.get(0);
        AutoResizeTextView text = root.findViewById(R.id.contentTextView);
        TextEditPanel panel = editor.textEditMenuFragment.textEditOptionsMenu;
        Typeface before = text.getTypeface();
        float size = text.getTextSize();
        // btn4 opens the font list, which the colour-then-font test also relies on. Rows 3 and
        // then 0 are clicked by adapter position.
        menuButton(editor, R.id.btn4);
        item(panel, 3);
        item(panel, 0);
        menuButton(editor, R.id.btn5);
        item(panel, 2);
        menuButton(editor, R.id.btn2);
        // Touching the scale seekbar at its right edge, at mid-height, must grow the text past the
        // size read before any change.
        CircularSeekBar scale = panel.seekbarControls.getScaleSeekbar();
        touch(scale, scale.getWidth() - 1, scale.getHeight() / 2f);
        assertTrue(text.getTypeface() != before && text.getShadowRadius() > 0 && text.getTextSize() > size);
        // Only the horizontal part of the gravity is compared, masked with
        // RELATIVE_HORIZONTAL_GRAVITY_MASK, so vertical gravity bits do not affect the check.
        assertEquals(Gravity.END, text.getGravity() & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK);
        menuButton(editor, R.id.btn3);
        // The unscaled text with its frame covers about 5000 of the counted pixels.
        int printed = otherPixels(print(editor));
        // The text is scaled up and shadowed, so the count must be above 10000, twice the roughly
        // 5000 of the unscaled text. A scale that never reached the print fails here.
        assertTrue("printed " + printed, printed > 10000);
    }

    /** Colour, then Font: the font list is shown, and a font picked there is the text's, not a colour. */
    @Test
    public void fontPickedAfterColourIsPrinted() throws Exception {
        ImageEditorActivity editor = openEditor();
        addText(editor);
        AutoResizeTextView text = editor.textEditor.textViews.get(0).findViewById(R.id.contentTextView);
        TextEditPanel panel = editor.textEditMenuFragment.textEditOptionsMenu;
        Typeface before = text.getTypeface();
        // The colour is kept so the test can show that a row picked after the colour menu did not
        // change it.
        int colour = text.getCurrentTextColor();
        menuButton(editor, R.id.btn1);
        menuButton(editor, R.id.btn4);
        // Row 3 is clicked while the font list should be showing. A new typeface with an unchanged
        // colour means the font list, not the colour list, took the click.
        item(panel, 3);
        assertTrue(text.getTypeface() != before);
        assertEquals(colour, text.getCurrentTextColor());
        assertTrue(otherPixels(print(editor)) > 50);
    }

    /**
     * Opens the text dialog, types a fixed string and presses OK. The dialog is returned so a test
     * can tell a later dialog apart from it.
     */
    private Dialog addText(ImageEditorActivity editor) {
        click(editor, R.id.btn1);
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.textInput)).setText("WWWWWW");
        input.findViewById(R.id.btnOk).performClick();
        driver.idle(1000);
        return input;
    }

    private void menuButton(ImageEditorActivity editor, int id) {
        editor.textEditMenuFragment.getView().findViewById(id).performClick();
        driver.idle(500);
    }

    /**
     * Idles before the click so the panel's RecyclerView has bound the row, because
     * findViewHolderForAdapterPosition returns null for rows not laid out yet. Idles after the
     * click so the choice is applied.
     */
    private void item(TextEditPanel panel, int position) {
        driver.idle(500);
        panel.recyclerView.findViewHolderForAdapterPosition(position).itemView.performClick();
        driver.idle(500);
    }
}
