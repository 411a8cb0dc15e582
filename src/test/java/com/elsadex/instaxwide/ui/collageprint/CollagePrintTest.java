/*
 * Runs the collage print flow in ImageEditorActivity with native graphics. setUp puts two photos
 * into a MediaStoreStandIn album, and the print tests also connect a StandInPrinter through
 * driver. openCollage goes from the top screen through the layout grid to the editor's
 * CollageFragment, and fill opens a cell's album panel and picks a photo by position. The tests
 * then check per-cell state in imageStates, the adjustment rings, the frame border and the bitmap
 * the printer received. Album position 0 is the red photo and 1 the blue one, so a left cell
 * filled with 0 prints red and a right cell filled with 1 prints blue.
 */
package com.elsadex.instaxwide.ui.collageprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Space;

import androidx.recyclerview.widget.RecyclerView;

import app.collage.CollageFragment;
import app.dialog.AppPreferences;
import app.dialog.ImageUtils;
import com.elsadex.instaxwide.components.CircularSeekBar;
import com.elsadex.instaxwide.components.CustomImageView;
import com.elsadex.instaxwide.ui.imageeditor.ImageEditorActivity;
import com.elsadex.weldevikLinkWide.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.List;

import app.db.migration.PrintHistoryRepository;
import app.print.history.PrintHistory;
import app.standin.MediaStoreStandIn;
import standin.StandInPrinter;

import host.AppDriver;

/** Collage print from the top screen: layout choice, cells filled from the album, the print image. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollagePrintTest {
    private final AppDriver driver = new AppDriver().grantStartupPermissions();

    @Before
    public void setUp() throws Exception {
        // showSpacers is static, so it stays set for any later test in the same process.
        AppPreferences.getInstance().preferences.edit().putBoolean("isTopScreenFirstGuideShown", true).apply();
        CollageFragment.showSpacers = true;
        // Registered under the "media" authority before any image is added.
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
        // The album lists the newest first: the red photo, taken after the blue one.
        for (int colour : new int[] {Color.BLUE, Color.RED}) {
            Bitmap bitmap = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(colour);
            MediaStoreStandIn.addImage(driver.app, "Camera", "photo" + colour + ".jpg", bitmap);
            // Idles between additions so the two images are not added at the same moment.
            driver.idle(1000);
        }
    }

    /** Top screen → layout grid → the layout at [index] opens the editor with the collage on its card. */
    private CollageFragment openCollage(int index) {
        CollageLayoutSelectActivity select = (CollageLayoutSelectActivity) driver.fromTopScreen(R.id.btnCollagePrint);
        RecyclerView grid = select.findViewById(R.id.recyclerViewCollagePrint);
        // The grid offers 15 layouts; the idle lets it bind its holders, since
        // findViewHolderForAdapterPosition returns null for a position that is not bound.
        assertEquals(15, grid.getAdapter().getItemCount());
        driver.idle(1000);
        grid.findViewHolderForAdapterPosition(index).itemView.performClick();
        Intent next = shadowOf(driver.app).peekNextStartedActivity();
        // The started intent carries printType 0 and the clicked index as collageLayoutID, checked
        // before it is followed.
        assertEquals(0, next.getIntExtra("printType", -1));
        assertEquals(index, next.getIntExtra("collageLayoutID", -1));
        ImageEditorActivity editor = (ImageEditorActivity) driver.follow(1000);
        driver.idle(500);
        // Two idles, 500 then 1500 ms, give the editor time to place the collage on its card
        // before printFragment is read.
        driver.idle(1500);
        return (CollageFragment) editor.printFragment;
    }

    /** Taps the cell's placeholder and picks the album's photo [photo]. */
    private CustomImageView fill(CollageFragment fragment, int cellId, int photo) {
        CustomImageView cell = fragment.collageView.findViewById(cellId);
        cell.findViewById(R.id.placeHolder).performClick();
        driver.idle(500);
        View album = driver.current.findViewById(R.id.albumContainer);
        assertEquals(View.VISIBLE, album.getVisibility());
        RecyclerView images = album.findViewById(R.id.recyclerViewImages);
        // The panel lists exactly the two setUp photos, and photo is an adapter position in that
        // list.
        assertEquals(2, images.getAdapter().getItemCount());
        images.findViewHolderForAdapterPosition(photo).itemView.performClick();
        driver.idle(1500);
        return cell;
    }

    @Test
    public void layoutChoiceOpensTheEditorWithThatLayout() {
        CollageFragment fragment = openCollage(3);
        // Layout 3 has three cells, the third with id image3, and the editor reports 3 as its
        // layout id.
        assertNotNull(fragment.collageView.findViewById(R.id.image3));
        assertEquals(3, fragment.imageViews.size());
        assertEquals(3, ((ImageEditorActivity) driver.current).getCollageLayoutId());
        // The editor's layout list changes the card to the layout picked there.
        driver.current.findViewById(R.id.btn2).performClick();
        driver.idle(1000);
        ((RecyclerView) driver.current.findViewById(R.id.layoutRecyclerView)).findViewHolderForAdapterPosition(0).itemView.performClick();
        driver.idle(1000);
        // Position 0 in the editor's layout list switches the same fragment to two cells.
        assertEquals(2, fragment.imageViews.size());
    }

    @Test
    public void cellsFillFromTheAlbumAndKeepTheirOwnEdits() {
        CollageFragment fragment = openCollage(0);
        assertFalse(fragment.isPrintable());
        CustomImageView first = fill(fragment, R.id.image1, 0);
        assertNotNull(first.getCurrentUri());
        // The filter and sharpness go to the selected cell, here the first one, just filled.
        fragment.applyFilter(new ColorMatrix(), ImageUtils.FilterMode.SEPIA, () -> kotlin.Unit.INSTANCE);
        fragment.setSharpness(70);
        CustomImageView second = fill(fragment, R.id.image2, 1);
        assertNotEquals(first.getCurrentUri(), second.getCurrentUri());
        // The first cell keeps SEPIA and the 70 read back through getRotation, while the second,
        // filled afterwards, has NONE and 50 like a fresh photo.
        assertEquals(ImageUtils.FilterMode.SEPIA, fragment.imageStates.get(first).getFilter());
        assertEquals(70, fragment.imageStates.get(first).getRotation());
        assertEquals(ImageUtils.FilterMode.NONE, fragment.imageStates.get(second).getFilter());
        assertEquals(50, fragment.imageStates.get(second).getRotation());
        assertTrue(fragment.isPrintable());

        // The frame-border toggle hides the white border between the cells.
        driver.current.findViewById(R.id.frameBorderToggle).performClick();
        driver.idle(2500);
        assertFalse(CollageFragment.Companion.isFrameBorderOn());
        // Child 1 is the Space the border check reads; with the border off it must be GONE.
        Space border = (Space) fragment.collageView.getChildAt(1);
        assertEquals(View.GONE, border.getVisibility());
    }

    /** The adjustment rings show a new photo's values, and a selected cell's own values. */
    @Test
    public void adjustmentRingsShowTheSelectedCellsValues() {
        CollageFragment fragment = openCollage(1);
        CustomImageView first = fill(fragment, R.id.image1, 0);
        driver.current.findViewById(R.id.btn5).performClick();
        driver.idle(500);
        driver.current.findViewById(R.id.btnSwitchCorrection).performClick();
        driver.idle(500);
        CircularSeekBar brightness = driver.current.findViewById(R.id.brightnessSeekbar);
        // The ring shows 50 for a freshly filled cell; one down-up tap at x 0 and half the ring's
        // height moves the first cell's brightness to 75.
        assertEquals(50, brightness.getProgress());
        long t = SystemClock.uptimeMillis();
        brightness.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, brightness.getHeight() / 2f, 0));
        brightness.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 0, brightness.getHeight() / 2f, 0));
        assertEquals(75, fragment.imageStates.get(first).getBrightness());
        fill(fragment, R.id.image2, 1);
        // Filling the second cell selects it, so the ring returns to 50; selecting the first cell
        // again brings back its own 75.
        assertEquals(50, brightness.getProgress());
        // A tap on the unselected first cell selects it.
        first.findViewById(R.id.touchBlockingView).performClick();
        driver.idle(500);
        assertEquals(75, brightness.getProgress());
    }

    @Test
    public void printNeedsEveryCellThenSendsTheWholeCollage() throws Exception {
        StandInPrinter printer = StandInPrinter.pair(driver.app);
        try {
            StandInPrinter.freshService();
            // The service and connection are set up before the editor opens, so a printer is
            // linked when startPrint runs.
            driver.connect(printer);
            // Film and history row counts are taken before any print so both can be compared
            // afterwards.
            int film = printer.filmLeft;
            int rows = PrintHistoryRepository.getInstance().getPrintHistory().size();
            CollageFragment fragment = openCollage(1);
            ImageEditorActivity editor = (ImageEditorActivity) driver.current;
            CustomImageView first = fill(fragment, R.id.image1, 0);
            // With an empty cell the print stops at the app's message.
            editor.startPrint();
            // With one of two cells empty, printing must stop at the missing-image message and
            // leave filmLeft unchanged.
            driver.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !editor.isPrinting);
            AlertDialog message = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(driver.app.getString(R.string.collage_print_image_missing), shadowOf(message).getMessage().toString());
            message.dismiss();
            assertEquals(film, printer.filmLeft);

            CustomImageView second = fill(fragment, R.id.image2, 1);
            // The close icon shows on the selected cell only.
            assertFalse(first.findViewById(R.id.close_icon).isShown());
            assertTrue(second.findViewById(R.id.close_icon).isShown());
            editor.startPrint();
            driver.printOneCopy();
            driver.waitFor(() -> printer.filmLeft < film && !editor.isPrinting);
            // Exactly one sheet is used for one printed copy.
            assertEquals(film - 1, printer.filmLeft);
            Bitmap printed = printer.printed();
            // The received image is 1260 by 840; (150, 600) lies in the left red cell and (1100,
            // 600) in the right blue one.
            assertEquals(1260, printed.getWidth());
            assertEquals(840, printed.getHeight());
            int left = printed.getPixel(150, 600), right = printed.getPixel(1100, 600);
            assertTrue(Color.red(left) > 200 && Color.blue(left) < 80);
            assertTrue(Color.blue(right) > 200 && Color.red(right) < 80);
            // No pixel of the close icon's red on the blue right cell.
            for (int x = 640; x < printed.getWidth(); x += 4) {
                for (int y = 0; y < printed.getHeight(); y += 4) {
                    int p = printed.getPixel(x, y);
                    assertFalse(x + "," + y, Color.red(p) > 150 && Color.blue(p) < 100);
                }
            }
            List<PrintHistory> history = PrintHistoryRepository.getInstance().getPrintHistory();
            assertEquals(rows + 1, history.size());
            // One new history row, and the image file it names exists.
            assertTrue(new File(history.get(history.size() - 1).imageHistory.imagePath).exists());
        } finally {
            // Stopping in finally keeps a failed assertion from leaving the printer running for
            // later tests.
            printer.stop();
        }
    }

    /** The album panel's album button: a second album's photo fills a cell and is printed. */
    @Test
    public void photoFromAnotherAlbumFillsACellAndPrints() throws Exception {
        Bitmap green = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
        green.eraseColor(Color.GREEN);
        // Added to a second album, Holiday, so the two setUp photos stay in the Camera album.
        MediaStoreStandIn.addImage(driver.app, "Holiday", "green.jpg", green);
        StandInPrinter printer = StandInPrinter.pair(driver.app);
        try {
            StandInPrinter.freshService();
            driver.connect(printer);
            int film = printer.filmLeft;
            CollageFragment fragment = openCollage(1);
            ImageEditorActivity editor = (ImageEditorActivity) driver.current;
            fill(fragment, R.id.image1, 0);
            fragment.collageView.findViewById(R.id.image2).findViewById(R.id.placeHolder).performClick();
            driver.idle(500);
            editor.findViewById(R.id.btnAlbum).performClick();
            Intent opened = shadowOf(editor).getNextStartedActivityForResult().intent;
            Activity albums = driver.launch(opened);
            ListView list = (ListView) ((ViewGroup) albums.findViewById(android.R.id.content)).getChildAt(0);
            // Item 1 of the album list is Holiday with one photo; clicking it fills the result
            // intent that is then handed back to the editor.
            assertEquals("Holiday (1)", list.getAdapter().getItem(1));
            list.performItemClick(null, 1, 1);
            shadowOf(editor).receiveResult(opened, Activity.RESULT_OK, shadowOf(albums).getResultIntent());
            // Points driver.current back at the editor, because the later driver calls must act on
            // it after the album activity.
            driver.current = editor;
            driver.idle(500);
            RecyclerView images = editor.findViewById(R.id.albumContainer).findViewById(R.id.recyclerViewImages);
            // The panel now lists only the Holiday photo.
            assertEquals(1, images.getAdapter().getItemCount());
            images.findViewHolderForAdapterPosition(0).itemView.performClick();
            driver.idle(1500);
            editor.startPrint();
            driver.printOneCopy();
            driver.waitFor(() -> printer.filmLeft < film && !editor.isPrinting);
            int right = printer.printed().getPixel(1100, 600);
            // The right cell, image2, should print green from the Holiday photo.
            assertTrue(Color.green(right) > 200 && Color.red(right) < 80 && Color.blue(right) < 80);
        } finally {
            printer.stop();
        }
    }
}
