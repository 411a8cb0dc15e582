package com.elsadex.instaxwide.ui.simpleprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.view.TextureView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elsadex.instaxwide.ui.imageeditor.ImageEditorActivity;
import com.elsadex.weldevikLinkWide.R;
import com.google.android.exoplayer2.ui.PlayerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import app.dialog.CommonUtils;
import host.AppDriver;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoPreviewTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();
    private final AppDriver driver = new AppDriver().grantStartupPermissions();

    /** A video made here by ffmpeg from a lavfi source. */
    private String video(String source) throws Exception {
        File file = dir.newFile("clip.mp4");
        Process ffmpeg = new ProcessBuilder("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", source,
                "-pix_fmt", "yuv420p", file.getPath()).inheritIO().start();
        assertEquals(0, ffmpeg.waitFor());
        return Uri.fromFile(file).toString();
    }

    private VideoPreviewActivity open(String video) {
        return (VideoPreviewActivity) driver.launch(new Intent(driver.app, VideoPreviewActivity.class)
                .putExtra("param_video_file_path", video));
    }

    private void waitFor(VideoPreviewActivity activity, int frames) throws InterruptedException {
        for (int i = 0; i < 400 && (activity.getFrames().size() < frames || activity.unusedScale == 0f); i++) {
            driver.idle(50);
            Thread.sleep(10);
        }
        assertEquals(frames, activity.getFrames().size());
    }

    @Test
    public void tooLongVideoShowsErrorAndCloses() throws Exception {
        VideoPreviewActivity activity = open(video("color=c=blue:s=32x32:r=1:d=182"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.error_video_length_exceeded),
                shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        driver.idle(100);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void stripShowsFramesOfTheVideoAndScrollingSeeks() throws Exception {
        VideoPreviewActivity activity = open(video("color=c=red:s=320x240:r=10:d=3"));
        waitFor(activity, 3);
        for (VideoPreviewActivity.Frame frame : activity.getFrames()) {
            assertEquals(200, frame.getImage().getWidth());
            assertEquals(150, frame.getImage().getHeight());
            int pixel = frame.getImage().getPixel(100, 75);
            assertTrue(Color.red(pixel) > 200 && Color.green(pixel) < 60 && Color.blue(pixel) < 60);
        }
        RecyclerView strip = activity.findViewById(R.id.videoFramesRecyclerView);
        strip.scrollBy(40, 0);
        driver.idle(100);
        Thread.sleep(300); // the label's 100 ms Timer runs on the wall clock
        driver.idle(100);
        long position = activity.exoPlayer.getCurrentPosition();
        assertTrue(position > 0);
        assertEquals(CommonUtils.INSTANCE.formatDuration(position) + " / 00:03",
                ((TextView) activity.findViewById(R.id.playTimeStampTextView)).getText().toString());
    }

    @Test
    public void captureOpensTheEditorWithTheFrame() throws Exception {
        VideoPreviewActivity activity = open(video("testsrc=duration=3:size=320x240:rate=10"));
        waitFor(activity, 3);
        PlayerView player = activity.findViewById(R.id.videoView);
        ((TextureView) player.getVideoSurfaceView()).setSurfaceTexture(new SurfaceTexture(false));
        driver.idle(1000);
        activity.findViewById(R.id.captureFrameButton).performClick();
        Intent editor = null;
        for (int i = 0; i < 200 && editor == null; i++) {
            driver.idle(50);
            Thread.sleep(10);
            editor = shadowOf(driver.app).getNextStartedActivity();
        }
        assertEquals(ImageEditorActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(1, editor.getIntExtra("printType", 0));
        assertTrue(editor.getBooleanExtra("isExtractedFromVideo", false));
        File frame = new File(Uri.parse(editor.getStringExtra("filePath")).getPath());
        assertEquals("video_image_wide.jpg", frame.getName());
        assertTrue(frame.length() > 0);
        driver.launch(editor);
        assertTrue(driver.current instanceof ImageEditorActivity);
    }
}
