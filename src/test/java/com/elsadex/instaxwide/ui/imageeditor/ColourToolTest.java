/*
 * Opens the first greeting template from the top screen and finds a shape sticker on the card.
 * Tapping it puts the editor in colour-select mode. The test picks the ninth colour entry and
 * checks the sticker's stored tint, its image view's tint and the printed pixel at the heart's
 * position. The printer pairing, the connection and the print helper come from EditorToolTestBase.
 */
package com.elsadex.instaxwide.ui.imageeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.card.print.GreetingPrintFragment;
import app.dialog.AppPreferences;
import app.photo.edit.EditableItem;
import app.photo.edit.ShapeImageSticker;
import com.elsadex.weldevikLinkWide.R;

/** A colour picked in the editor's colour menu recolours the greeting card's heart, on the card and in the print. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ColourToolTest extends EditorToolTestBase {
    @Test
    public void colourPickedForAShapeIsPrinted() throws Exception {
        // The base class pairs the printer but does not connect, so the connection is made here
        // before anything is printed.
        connect();
        // Both flags are set so the top screen leads straight to the template list.
        AppPreferences.getInstance().preferences.edit().putBoolean("isTopScreenFirstGuideShown", true)
                .putBoolean("greeting_print_guidance_shown", true).apply();
        Activity select = driver.fromTopScreen(R.id.btnGreetingPrint);
        ((RecyclerView) select.findViewById(R.id.templatesRecyclerView)).findViewHolderForAdapterPosition(0).itemView.performClick();
        ImageEditorActivity editor = (ImageEditorActivity) driver.follow(1000);
        GreetingPrintFragment card = null;
        ShapeImageSticker shape = null;
        // Polls up to 50 times at 100 ms for the card fragment and a ShapeImageSticker whose
        // border view exists. If several match, the last one in components wins.
        for (int i = 0; i < 50 && shape == null; i++) {
            driver.idle(100);
            card = (GreetingPrintFragment) editor.getSupportFragmentManager().findFragmentByTag("none");
            if (card != null) {
                for (EditableItem item : card.components) {
                    if (item instanceof ShapeImageSticker && ((ShapeImageSticker) item).getBorderView() != null) shape = (ShapeImageSticker) item;
                }
            }
        }
        assertNotNull(shape);
        // Tapping the sticker's image switches the editor to COLOR_SELECT_MODE.
        shape.getImageView().performClick();
        driver.idle(1000);
        assertEquals(ImageEditorActivity.EditMode.COLOR_SELECT_MODE, editor.editMode);
        // the menu: HSBA seekbars, dropper, then the text colours from txt_color_2; 8 is blue
        RecyclerView colours = editor.colorToolbarFragment.requireView().findViewById(R.id.textEditRecycleView);
        // Scrolling brings entry 8 into view so a view holder is bound for it. The next line then
        // waits for that holder.
        colours.scrollToPosition(8);
        for (int i = 0; i < 50 && colours.findViewHolderForAdapterPosition(8) == null; i++) driver.idle(50);
        colours.findViewHolderForAdapterPosition(8).itemView.performClick();
        driver.idle(500);
        int blue = editor.getColor(R.color.txt_color_8);
        // OR with 0xFF000000 forces full alpha, so a tint stored with any alpha still matches the
        // opaque resource colour. For example, 0x803366FF becomes 0xFF3366FF.
        assertEquals(blue, shape.getTintColor() | 0xFF000000);
        assertEquals(shape.getTintColor(), shape.getImageView().getImageTintList().getDefaultColor());
        // This btn3 belongs to the colour toolbar's own view, not the editor's btn3 that print()
        // clicks.
        editor.colorToolbarFragment.requireView().findViewById(R.id.btn3).performClick();
        driver.idle(500);

        // The photo is filled first because GreetingPrintTest shows the card will not print
        // without it.
        driver.fillCardPhoto(card);
        int heart = print(editor).getPixel(980, 580); // the heart's middle in the template's spec
        // Blue must lead red by more than 80 and green by more than 20.
        assertTrue(Integer.toHexString(heart), Color.blue(heart) > Color.red(heart) + 80 && Color.blue(heart) > Color.green(heart) + 20);
    }
}
