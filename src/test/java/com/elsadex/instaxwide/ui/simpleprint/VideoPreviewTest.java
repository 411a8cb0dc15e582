/*
 * Exercises VideoPreviewActivity on clips that an ffmpeg process encodes at run time. video writes
 * a clip into the temporary folder and returns its file URI. open launches the preview with that
 * URI. waitFor blocks until the frame strip reaches the expected count and unusedScale has been
 * set. The tests cover the length limit, frame decoding and seeking by scroll, the hand-off from
 * the picker through a cached copy, and printing a captured frame through the editor to a
 * StandInPrinter, which tearDown stops.
 */
package com.elsadex.instaxwide.ui.simpleprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.TextureView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elsadex.instaxwide.ui.imageeditor.ImageEditorActivity;
import com.elsadex.weldevikLinkWide.R;
import com.google.android.exoplayer2.ui.PlayerView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.db.migration.PrintHistoryRepository;
import app.dialog.AppPreferences;
import app.dialog.CommonUtils;
import app.media.file.MediaInfo;
import app.print.history.PrintHistory;
import app.standin.MediaStoreStandIn;
import host.AppDriver;
import standin.StandInPrinter;

/**
 * NATIVE graphics mode gives Bitmaps real pixel data, which the frame size and colour checks read.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoPreviewTest {
    /**
     * Each test gets a fresh folder, and JUnit deletes it after the test.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();
    private final AppDriver driver = new AppDriver().grantStartupPermissions();
    /**
     * Set only by captureIsPrintedThroughTheEditor and null in the other tests, hence the null
     * check in tearDown.
     */
    private StandInPrinter printer;

    @After
    public void tearDown() {
        if (printer != null) printer.stop();
    }

    /** A video made here by ffmpeg from a lavfi source. */
    private String video(String source) throws Exception {
        // newFile throws if the name already exists, so each test can call video only once.
        File file = dir.newFile("clip.mp4");
        // -f lavfi treats source as a filter description. For example,
        // color=c=red:s=320x240:r=10:d=3 gives a red 320x240 clip at 10 frames per second lasting
        // 3 seconds. -y overwrites the empty file that newFile created, -v error limits the log,
        // and inheritIO shows that log in the test output.
        Process ffmpeg = new ProcessBuilder("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", source,
                "-pix_fmt", "yuv420p", file.getPath()).inheritIO().start();
        // Any non-zero exit code fails the test before a broken clip reaches the preview.
        assertEquals(0, ffmpeg.waitFor());
        return Uri.fromFile(file).toString();
    }

    private VideoPreviewActivity open(String video) {
        return (VideoPreviewActivity) driver.launch(new Intent(driver.app, VideoPreviewActivity.class)
                .putExtra("param_video_file_path", video));
    }

    /**
     * Polls until the strip has at least frames entries and unusedScale is no longer zero, then
     * asserts the exact count, so extra frames fail too. The tests expect one frame per second of
     * clip: 3 frames for a 3-second clip and 2 for a 2-second clip.
     */
    private void waitFor(VideoPreviewActivity activity, int frames) throws InterruptedException {
        driver.waitFor(() -> activity.getFrames().size() >= frames && activity.unusedScale != 0f);
        assertEquals(frames, activity.getFrames().size());
    }

    @Test
    public void tooLongVideoShowsErrorAndCloses() throws Exception {
        // 182 seconds at 1 frame per second and 32x32 keeps the file small; only its length
        // matters. The dialog is already up when open returns.
        VideoPreviewActivity activity = open(video("color=c=blue:s=32x32:r=1:d=182"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.error_video_length_exceeded),
                shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button's click finishes the activity; idle lets that run before the check.
        driver.idle(100);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void stripShowsFramesOfTheVideoAndScrollingSeeks() throws Exception {
        VideoPreviewActivity activity = open(video("color=c=red:s=320x240:r=10:d=3"));
        waitFor(activity, 3);
        for (VideoPreviewActivity.Frame frame : activity.getFrames()) {
            // The 320x240 source becomes 200x150 frames, keeping its 4:3 shape; (100, 75) is the
            // centre pixel.
            assertEquals(200, frame.getImage().getWidth());
            assertEquals(150, frame.getImage().getHeight());
            int pixel = frame.getImage().getPixel(100, 75);
            // The loose thresholds allow for colour drift from yuv420p encoding, since pure red
            // need not decode to exactly 255, 0, 0.
            assertTrue(Color.red(pixel) > 200 && Color.green(pixel) < 60 && Color.blue(pixel) < 60);
        }
        RecyclerView strip = activity.findViewById(R.id.videoFramesRecyclerView);
        // A 40-pixel scroll along the strip must move the player past position 0.
        strip.scrollBy(40, 0);
        driver.idle(100);
        Thread.sleep(300); // the label's 100 ms Timer runs on the wall clock
        driver.idle(100);
        long position = activity.exoPlayer.getCurrentPosition();
        assertTrue(position > 0);
        // The label reads "position / total". A 3-second clip gives 00:03, and the left side is
        // formatted with the app's own formatDuration, so the check does not depend on that
        // format.
        assertEquals(CommonUtils.INSTANCE.formatDuration(position) + " / 00:03",
                ((TextView) activity.findViewById(R.id.playTimeStampTextView)).getText().toString());
    }

    @Test
    public void videoPickedFromTheTopScreenOpensItsPreview() throws Exception {
        AppPreferences prefs = AppPreferences.getInstance();
        // First run done, terms accepted and guidance completed, so the top screen leads straight
        // to the picker.
        prefs.setFirstRun(false);
        prefs.setTermsAndConditionAccepted(true);
        prefs.preferences.edit().putBoolean("isGuidanceCompleted", true).apply();
        // Here the picker is opened before the provider is registered; the video is handed to it
        // directly through returnSelectedPhoto, not tapped in a list.
        ImageAndVideoPickerActivity picker = (ImageAndVideoPickerActivity) driver.fromTopScreen(R.id.btnSimplePrint);
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
        File clip = new File(Uri.parse(video("color=c=red:s=320x240:r=10:d=2")).getPath());
        ContentValues row = new ContentValues();
        row.put(MediaStore.Video.Media.DATA, clip.getPath());
        row.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        MediaInfo picked = new MediaInfo(clip.getPath(), "video/mp4");
        // The inserted row's content URI is set on MediaInfo so the picker has a content URI to
        // read the clip from.
        picked.uri = driver.app.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row);
        picker.returnSelectedPhoto(picked);
        VideoPreviewActivity preview = (VideoPreviewActivity) driver.follow(1000);
        // The preview must receive a copy named videotoedit_wide.mp4 in the external cache, not
        // the original; equal lengths show the copy is complete.
        File copy = new File(driver.app.getExternalCacheDir(), "videotoedit_wide.mp4");
        assertEquals(Uri.fromFile(copy).toString(), preview.getIntent().getStringExtra("param_video_file_path"));
        assertEquals(clip.length(), copy.length());
        // The 2-second clip gives two frames.
        waitFor(preview, 2);
    }

    @Test
    public void captureIsPrintedThroughTheEditor() throws Exception {
        // Paired and connected before launch so the editor's print can reach it; tearDown stops it
        // even when an assert fails.
        printer = StandInPrinter.pair(driver.app);
        driver.connect(printer);
        // Taken before printing, so the later check finds exactly one new row whatever rows came
        // before.
        int rows = PrintHistoryRepository.getInstance().getPrintHistory().size();
        // testsrc draws a pattern instead of a flat colour.
        VideoPreviewActivity activity = open(video("testsrc=duration=3:size=320x240:rate=10"));
        waitFor(activity, 3);
        PlayerView player = activity.findViewById(R.id.videoView);
        ((TextureView) player.getVideoSurfaceView()).setSurfaceTexture(new SurfaceTexture(false));
        driver.idle(1000);
        activity.findViewById(R.id.captureFrameButton).performClick();
        ImageEditorActivity editor = null;
        // Up to 200 tries of 50 ms each, about 10 seconds; the loop stops as soon as the editor
        // appears.
        for (int i = 0; i < 200 && editor == null; i++) {
            editor = (ImageEditorActivity) driver.follow(50);
        }
        Intent intent = editor.getIntent();
        // A frame taken from a video reaches the editor with printType 1, isExtractedFromVideo
        // set, and a file named video_image_wide.jpg.
        assertEquals(1, intent.getIntExtra("printType", 0));
        assertTrue(intent.getBooleanExtra("isExtractedFromVideo", false));
        assertEquals("video_image_wide.jpg", Uri.parse(intent.getStringExtra("filePath")).getLastPathSegment());
        driver.idle(1000);
        ImageEditorActivity shown = editor;
        shown.startPrint();
        driver.printOneCopy();
        // Waits until a sheet is gone and the editor's isPrinting has cleared; 9 left means
        // exactly one sheet of the 10 was used.
        driver.waitFor(() -> printer.filmLeft < 10 && !shown.isPrinting);
        assertEquals(9, printer.filmLeft);
        List<PrintHistory> history = PrintHistoryRepository.getInstance().getPrintHistory();
        assertEquals(rows + 1, history.size());
        // The newest history row must point to an image file that exists on disk.
        assertTrue(new File(history.get(history.size() - 1).imageHistory.imagePath).exists());
    }

}
