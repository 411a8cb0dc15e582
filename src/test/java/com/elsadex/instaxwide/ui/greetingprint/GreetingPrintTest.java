package com.elsadex.instaxwide.ui.greetingprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elsadex.instaxwide.components.CircularSeekBar;
import com.elsadex.instaxwide.ui.imageeditor.ImageEditorActivity;
import com.elsadex.weldevikLinkWide.R;

import java.io.File;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import app.card.print.GreetingPrintFragment;
import app.dialog.AppPreferences;
import app.db.migration.PrintHistoryRepository;
import app.print.history.PrintHistory;
import host.AppDriver;
import standin.StandInPrinter;

/** Greeting card print from the top screen: guidance once, templates by tag, the card and its print. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GreetingPrintTest {
    /**
     * JUnit creates a new test instance for each test method, so every test gets its own driver
     * with the startup permissions already granted.
     */
    private final AppDriver driver = new AppDriver().grantStartupPermissions();

    @Before
    public void topScreenGuideSeen() {
        // Runs before every test, so the top screen's first-guide flag is always true. Tests that
        // skip the greeting guidance set that second flag themselves.
        AppPreferences.getInstance().preferences.edit().putBoolean("isTopScreenFirstGuideShown", true).apply();
    }

    private Activity openFromTopScreen() {
        return driver.fromTopScreen(R.id.btnGreetingPrint);
    }

    /**
     * Polls up to 100 rounds, each a 10 ms sleep plus a 20 ms driver idle, until the adapter holds
     * count items. It returns the final count rather than failing, so the caller's assertEquals
     * reports the actual count on timeout.
     */
    private int waitForItems(RecyclerView list, int count) throws InterruptedException {
        for (int i = 0; i < 100 && list.getAdapter().getItemCount() != count; i++) {
            Thread.sleep(10);
            driver.idle(20);
        }
        return list.getAdapter().getItemCount();
    }

    private void clickTag(RecyclerView tags, int position) {
        // Waits up to 50 idles of 50 ms for the tag at position to be bound. If it never appears,
        // the click below throws NullPointerException.
        for (int i = 0; i < 50 && tags.findViewHolderForAdapterPosition(position) == null; i++) {
            driver.idle(50);
        }
        tags.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void guidanceShowsOnceThenTheTemplateList() {
        Activity guidance = openFromTopScreen();
        assertTrue(guidance instanceof GreetingPrintGuidanceActivity);
        View understood = guidance.findViewById(R.id.btnUnderstood);
        // The Understood button starts disabled and only becomes usable after the guidance is
        // paged forward.
        assertTrue(!understood.isEnabled());
        guidance.findViewById(R.id.rightArrow).performClick();
        // Lets the page change from the arrow click settle before the button state is checked.
        driver.idle(1000);
        assertTrue(understood.isEnabled());
        understood.performClick();
        // Clicking Understood is what stores the guidance flag that later opens skip.
        assertTrue(AppPreferences.getInstance().preferences.getBoolean("greeting_print_guidance_shown", false));
        assertTrue(driver.follow(1000) instanceof GreetingLayoutSelectActivity);

        // With the flag now stored, a second open goes straight to the template list.
        assertTrue(openFromTopScreen() instanceof GreetingLayoutSelectActivity);
    }

    @Test
    public void tagsFilterTheTemplates() throws Exception {
        // Set before opening, so the top screen leads directly to GreetingLayoutSelectActivity.
        AppPreferences.getInstance().preferences.edit().putBoolean("greeting_print_guidance_shown", true).apply();
        GreetingLayoutSelectActivity select = (GreetingLayoutSelectActivity) openFromTopScreen();
        RecyclerView templates = select.findViewById(R.id.templatesRecyclerView);
        RecyclerView tags = select.findViewById(R.id.filterTagRecyclerView);
        // Unfiltered, the list holds both templates.
        assertEquals(2, templates.getAdapter().getItemCount());

        clickTag(tags, 1); // elegant
        assertEquals(1, waitForItems(templates, 1));
        assertEquals("Thank you", select.templateAdapter.getDisplayedTemplates().get(0).getName());
        clickTag(tags, 2); // sweet
        // The count is 1 both under the elegant tag and under sweet, so waitForItems would return
        // at once. This loop waits on the displayed name instead, up to 100 rounds.
        for (int i = 0; i < 100 && !"Birthday".equals(select.templateAdapter.getDisplayedTemplates().get(0).getName()); i++) {
            Thread.sleep(10);
            driver.idle(20);
        }
        assertEquals(1, templates.getAdapter().getItemCount());
        assertEquals("Birthday", select.templateAdapter.getDisplayedTemplates().get(0).getName());
        // Position 0 clears the filter and both templates come back.
        clickTag(tags, 0); // all
        assertEquals(2, waitForItems(templates, 2));
    }

    @Test
    public void cardPrintsOnlyWithItsPhotoAndEditedText() throws Exception {
        // The printer is paired before connecting, and the finally block stops it even when an
        // assertion fails.
        StandInPrinter printer = StandInPrinter.pair(driver.app);
        try {
            driver.connect(printer);
            int film = printer.filmLeft;
            // Baselines for the film and history checks after the print.
            int rows = PrintHistoryRepository.getInstance().getPrintHistory().size();
            AppPreferences.getInstance().preferences.edit().putBoolean("greeting_print_guidance_shown", true).apply();
            GreetingLayoutSelectActivity select = (GreetingLayoutSelectActivity) openFromTopScreen();
            RecyclerView templates = select.findViewById(R.id.templatesRecyclerView);
            templates.findViewHolderForAdapterPosition(0).itemView.performClick();
            ImageEditorActivity editor = (ImageEditorActivity) driver.follow(1000);
            // The greeting flow opens the editor with printType 2. EditorToolTestBase opens it
            // with 1.
            assertEquals(2, editor.getIntent().getIntExtra("printType", 0));

            GreetingPrintFragment card = cardOf(editor);
            assertNotNull(card.photoComponent);
            // The first template yields a photo slot and exactly one text field.
            assertEquals(1, card.textEditor.textViews.size());

            editor.startPrint();
            // Waits for the alert to show and for printing to end, so the film check below sees
            // the state after the refused print.
            driver.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing() && !editor.isPrinting);
            AlertDialog message = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals(editor.getString(R.string.greeting_print_photo_missing),
                    ((TextView) message.findViewById(android.R.id.message)).getText().toString());
            message.dismiss();
            // No film is used when the card is refused for its missing photo.
            assertEquals(film, printer.filmLeft);

            driver.fillCardPhoto(card);
            assertTrue(card.photoComponent.getHasImageUri());
            TextView text = card.textEditor.textViews.get(0).findViewById(R.id.contentTextView);
            text.setText("Happy birthday, Ana");

            editor.startPrint();
            // Answers the copy-count prompt with one copy, which is what makes the film drop by
            // exactly 1 below.
            driver.printOneCopy();
            driver.waitFor(() -> printer.filmLeft < film && !editor.isPrinting);
            assertEquals(film - 1, printer.filmLeft);
            Bitmap out = printer.printed();
            // The printed card is 1260 by 840 pixels.
            assertEquals(1260, out.getWidth());
            assertEquals(840, out.getHeight());
            // Files.write does not create parent folders, so target/screens is made first. The
            // bytes saved are the image the printer received.
            new File("target/screens").mkdirs();
            java.nio.file.Files.write(new File("target/screens/greeting-card-print.jpg").toPath(), printer.image.toByteArray());
            int slot = out.getPixel(380, 420); // the photo slot of the template's spec
            // At (380, 420) the print must be strongly green with little red or blue, not the
            // template's own background.
            assertTrue(Color.green(slot) > 100 && Color.red(slot) < 60 && Color.blue(slot) < 60);
            List<PrintHistory> history = PrintHistoryRepository.getInstance().getPrintHistory();
            assertEquals(rows + 1, history.size());
            // The newest history row must point to an image file that exists.
            assertTrue(new File(history.get(history.size() - 1).imageHistory.imagePath).exists());
        } finally {
            printer.stop();
        }
    }

    /** The rings open at the card photo's own values, so a brightness change alone keeps its colours. */
    @Test
    public void brightnessChangeKeepsTheCardPhotosColours() throws Exception {
        StandInPrinter printer = StandInPrinter.pair(driver.app);
        try {
            StandInPrinter.freshService();
            driver.connect(printer);
            int film = printer.filmLeft;
            AppPreferences.getInstance().preferences.edit().putBoolean("greeting_print_guidance_shown", true).apply();
            RecyclerView templates = openFromTopScreen().findViewById(R.id.templatesRecyclerView);
            templates.findViewHolderForAdapterPosition(0).itemView.performClick();
            ImageEditorActivity editor = (ImageEditorActivity) driver.follow(1000);
            GreetingPrintFragment card = cardOf(editor);
            driver.fillCardPhoto(card);
            // Opens the adjustments menu and switches to the correction rings that hold the
            // brightness bar.
            editor.findViewById(R.id.btn5).performClick();
            driver.idle(500);
            editor.findViewById(R.id.btnSwitchCorrection).performClick();
            driver.idle(500);
            CircularSeekBar brightness = editor.findViewById(R.id.brightnessSeekbar);
            // The ring opens at 50, its middle.
            assertEquals(50, brightness.getProgress());
            long t = SystemClock.uptimeMillis();
            // A tap at the ring's left edge, halfway down. In EditorToolsTest the same tap moves
            // the bar from 50 to 75.
            brightness.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, brightness.getHeight() / 2f, 0));
            brightness.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 0, brightness.getHeight() / 2f, 0));
            driver.idle(500);

            editor.startPrint();
            driver.printOneCopy();
            driver.waitFor(() -> printer.filmLeft < film && !editor.isPrinting);
            int slot = printer.printed().getPixel(380, 420);
            // Green must exceed both red and blue by more than 100. On failure the message shows
            // the pixel in hex.
            assertTrue(Integer.toHexString(slot), Color.green(slot) > Color.red(slot) + 100 && Color.green(slot) > Color.blue(slot) + 100);
        } finally {
            printer.stop();
        }
    }

    /** The card the editor shows, built by the editor's card-area layout pass, once its photo slot stands. */
    private GreetingPrintFragment cardOf(ImageEditorActivity editor) {
        // Waits up to 20 idles of 100 ms for the fragment tagged "none", then up to 50 more for
        // its photo slot. After a timeout it returns the card with photoComponent still null, and
        // callers' assertions catch that.
        for (int i = 0; i < 20 && editor.getSupportFragmentManager().findFragmentByTag("none") == null; i++) {
            driver.idle(100);
        }
        GreetingPrintFragment card = (GreetingPrintFragment) editor.getSupportFragmentManager().findFragmentByTag("none");
        for (int i = 0; i < 50 && card.photoComponent == null; i++) {
            driver.idle(100);
        }
        return card;
    }
}
