/*
 * Runs the app end to end from SplashActivity. A sound print is built from a real JPEG and a WAV
 * made by ffmpeg, and the app's uploader sends it. The share page's redirect gives the app link,
 * which is opened the way the system would open it. The tests then check the server's download
 * counts and the video row in the media provider. ffmpeg and ffprobe must be on the host's PATH.
 * Native graphics mode makes Bitmap.compress write real JPEG data.
 */
package app.print.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import com.elsadex.instaxwide.ui.splash.SplashActivity;
import com.elsadex.weldevikLinkWide.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Date;

import app.db.migration.PrintHistoryRepository;
import app.dialog.AppPreferences;
import app.print.history.ImageHistoryEntity;
import app.print.history.PrintHistory;
import app.print.history.SoundChekiEntity;
import app.print.qrcode.ContentType;
import app.standin.MediaStoreStandIn;
import app.standin.WebApiStandIn;
import host.AppDriver;

/** A sound QR's link opened from outside: the app downloads the print's image and sound and saves a video of them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrSoundDownloadTest {
    private final AppDriver driver = new AppDriver().grantStartupPermissions();
    private WebApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = WebApiStandIn.start();
        // Registers MediaStoreStandIn for the media authority, so the app's MediaStore writes and
        // the query below both reach it.
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
        AppPreferences prefs = AppPreferences.getInstance();
        // Marks first run, terms and guidance as done before anything launches.
        prefs.setFirstRun(false);
        prefs.setTermsAndConditionAccepted(true);
        prefs.preferences.edit().putBoolean("isGuidanceCompleted", true).apply();
    }

    /** The link opened as the system opens it: in the activity whose filter takes it; returns the screen it leads to. */
    private Activity open(String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        // Checks that the manifest's intent filter sends this link to SplashActivity; the launch
        // then targets that activity.
        ResolveInfo taker = driver.app.getPackageManager().resolveActivity(intent, 0);
        assertEquals(SplashActivity.class.getName(), taker.activityInfo.name);
        driver.launch(intent.setClassName(driver.app, taker.activityInfo.name));
        return driver.follow(8000);
    }

    /** A sound QR print in the history, uploaded by the app's uploader as after printing; returns its uid. */
    private String uploadedSoundPrint(Activity screen) throws Exception {
        File image = new File(driver.app.getFilesDir(), "print.jpg");
        Bitmap photo = Bitmap.createBitmap(1200, 800, Bitmap.Config.ARGB_8888);
        // A solid-colour 1200×800 image.
        photo.eraseColor(Color.rgb(40, 120, 200));
        try (FileOutputStream out = new FileOutputStream(image)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        File sound = new File(driver.app.getFilesDir(), "sound.wav");
        // A 3 s, 22050 Hz mono sine. An exit code other than 0, such as a missing tool, fails the
        // test here.
        assertEquals(0, new ProcessBuilder("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "sine=duration=3",
                "-ar", "22050", "-ac", "1", sound.getPath()).inheritIO().start().waitFor());
        // nanoTime gives each test its own uid, so entries in the server maps never clash.
        String uid = "sound" + System.nanoTime();
        PrintHistory row = new PrintHistory(new ImageHistoryEntity(0, image.getPath(), new Date(), 0, 2),
                new SoundChekiEntity(0, uid, null, null, true, false, false, "0000", sound.getPath(), image.getPath(),
                        "serial", "1.00", "white", 0), null, null, null);
        PrintHistoryRepository.getInstance().insertPrintHistory(row, () -> kotlin.Unit.INSTANCE);
        new PrintUploader(new PrintUploader.Builder(screen, row.soundChekiEntity.uid, true, ContentType.SOUND_CHEKI)).upload();
        // The upload is done once the server holds the audio part.
        driver.waitFor(() -> server.uploads.containsKey(uid) && server.uploads.get(uid).containsKey("audio"));
        return uid;
    }

    /** The app's link that the page the printed code (https://share.example/<uid>) opens hands on to. */
    private String appLink(String uid) throws Exception {
        HttpURLConnection page = (HttpURLConnection) new URL(server.baseUrl() + "/share/" + uid).openConnection();
        // Redirects are not followed, so the 302 status and its Location header can be read.
        page.setInstanceFollowRedirects(false);
        assertEquals(302, page.getResponseCode());
        return page.getHeaderField("Location");
    }

    @Test
    public void soundLinkDownloadsThePrintIntoAVideoInTheGallery() throws Exception {
        // the host's player reads the downloaded sound's length (3 s)
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        driver.launch(SplashActivity.class);
        String uid = uploadedSoundPrint(driver.follow(8000));
        open(appLink(uid));
        driver.waitFor(() -> server.downloadCounts.containsKey(uid));
        // Exactly one download per opening of the link.
        assertEquals(Integer.valueOf(1), server.downloadCounts.get(uid));
        String[] columns = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.RELATIVE_PATH, MediaStore.Video.Media.IS_PENDING};
        try (Cursor c = driver.app.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, columns, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("Movies/Link WIDE/", c.getString(1));
            // IS_PENDING 0 means the video was finished and published.
            assertEquals(0, c.getInt(2));
            File video = new File(c.getString(0));
            // Bytes 4 to 7 of an MP4 file hold the "ftyp" box type.
            assertEquals("ftyp", new String(Files.readAllBytes(video.toPath()), 4, 4));
            Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "stream=codec_name",
                    "-of", "csv=p=0", video.getPath()).start();
            // ffprobe prints one codec per stream: h264 for video, then aac for audio.
            assertEquals("h264\naac", new String(probe.getInputStream().readAllBytes()).trim());
        }
    }

    @Test
    public void linkOpenedAgainAsksBeforeDownloadingAgain() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        driver.launch(SplashActivity.class);
        String uid = uploadedSoundPrint(driver.follow(8000));
        String link = appLink(uid);
        open(link);
        driver.waitFor(() -> server.downloadCounts.containsKey(uid));
        // the second opening asks first: Cancel downloads nothing, OK downloads again
        for (int button : new int[] {DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
            // The dialog shown before this opening is kept, so the wait can tell when a new one
            // appears.
            AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
            open(link);
            driver.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
            AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(driver.app.getString(R.string.add_new_file), shadowOf(ask).getMessage().toString());
            ask.getButton(button).performClick();
            if (button == DialogInterface.BUTTON_POSITIVE) {
                // After OK, the test waits for the second download to reach the server.
                driver.waitFor(() -> server.downloadCounts.get(uid) > 1);
            }
            // The idle gives any late download time to land. Cancel must leave the count at 1 and
            // OK must raise it to 2.
            driver.idle(2000);
            assertEquals(Integer.valueOf(button == DialogInterface.BUTTON_POSITIVE ? 2 : 1), server.downloadCounts.get(uid));
        }
    }

    @Test
    public void linkOfTheOtherRegionIsRefusedWith1070() {
        // With isChina set to true the link is for the other region. The app answers with the
        // mismatch text and code 1070 appended.
        Activity top = open("com.example.printapp://download?uid=x&imageUrl=aW1n&audioUrl=YXVk&isChina=true");
        driver.idle(500);
        TextView description = ShadowDialog.getLatestDialog().findViewById(R.id.downloadResultDescription);
        assertEquals(top.getString(R.string.sound_cheki_region_not_matching) + "(1070)", description.getText().toString());
    }
}
