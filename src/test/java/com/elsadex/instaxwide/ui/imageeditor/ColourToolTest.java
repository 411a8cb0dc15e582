package com.elsadex.instaxwide.ui.imageeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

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
import com.elsadex.instaxwide.ui.greetingprint.GreetingLayoutSelectActivity;
import com.elsadex.instaxwide.ui.topscreen.TopScreenActivity;
import com.elsadex.weldevikLinkWide.R;
import host.AppDriver;

/** A colour picked in the editor's colour menu recolours the greeting card's shape. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ColourToolTest {
    private final AppDriver driver = new AppDriver().grantStartupPermissions();

    @Test
    public void colourPickedForAShapeChangesItsColour() {
        AppPreferences.getInstance().preferences.edit().putBoolean("isTopScreenFirstGuideShown", true)
                .putBoolean("greeting_print_guidance_shown", true).apply();
        driver.launch(TopScreenActivity.class);
        driver.idle(1000);
        driver.current.findViewById(R.id.btnGreetingPrint).performClick();
        Activity select = driver.follow(1000);
        ((RecyclerView) select.findViewById(R.id.templatesRecyclerView)).findViewHolderForAdapterPosition(0).itemView.performClick();
        ImageEditorActivity editor = (ImageEditorActivity) driver.follow(1000);
        GreetingPrintFragment card = null;
        ShapeImageSticker shape = null;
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
        shape.getImageView().performClick();
        driver.idle(1000);
        assertEquals(ImageEditorActivity.EditMode.COLOR_SELECT_MODE, editor.editMode);
        RecyclerView colours = editor.colorToolbarFragment.requireView().findViewById(R.id.textEditRecycleView);
        for (int i = 0; i < 50 && colours.findViewHolderForAdapterPosition(4) == null; i++) driver.idle(50);
        colours.findViewHolderForAdapterPosition(4).itemView.performClick();
        driver.idle(500);
        int red = editor.getColor(R.color.qr_color_5);
        assertEquals(Color.rgb(Color.red(red), Color.green(red), Color.blue(red)), shape.getTintColor() | 0xFF000000);
        assertEquals(shape.getTintColor(), shape.getImageView().getImageTintList().getDefaultColor());
    }
}
