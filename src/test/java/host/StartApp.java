package host;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.CheckBox;

import app.printer.BluetoothPrinterService;
import com.elsadex.instaxwide.ui.splash.SplashActivity;
import com.elsadex.weldevikLinkWide.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInPrinter;

/**
 * The start command (README): starts the app from its launcher on a fresh install, as a user
 * goes through the first run (accepts the permissions, ticks the terms, chooses "Later" for the
 * Bluetooth setup) with three photos and a short video made at run time in the phone's gallery (the media provider
 * stand-in), then connects the stand-in printer (paired with the phone) from the top
 * screen's Bluetooth button. Prints each activity reached and the printer's answers, and saves a
 * PNG of each screen under target/screens.
 */
@RunWith(NativeStandInRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        app.standin.WebApiStandIn server = app.standin.WebApiStandIn.start();
        AppDriver driver = new AppDriver().grantStartupPermissions();
        StandInPrinter printer = StandInPrinter.pair(driver.app);
        Robolectric.setupContentProvider(app.standin.MediaStoreStandIn.class, "media");
        for (int color : new int[] {Color.RED, Color.GREEN, Color.BLUE}) {
            Bitmap photo = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
            photo.eraseColor(color);
            app.standin.MediaStoreStandIn.addImage(driver.app, "Camera", "photo" + color + ".jpg", photo);
        }
        File clip = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "Camera/clip.mp4");
        clip.getParentFile().mkdirs();
        Process ffmpeg = new ProcessBuilder("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i",
                "testsrc=s=320x240:r=10:d=5", "-pix_fmt", "yuv420p", clip.getPath()).inheritIO().start();
        if (ffmpeg.waitFor() == 0) {
            ContentValues video = new ContentValues();
            video.put(MediaStore.Video.Media.DATA, clip.getPath());
            video.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
            video.put(MediaStore.Video.Media.DURATION, 5000);
            driver.app.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, video);
        }
        driver.screenshots = true;
        driver.launch(SplashActivity.class);
        driver.follow(8000);
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        if (notice != null && notice.isShowing()) {
            notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        while (driver.follow(3000) != null) {
            if (driver.current.getClass().getSimpleName().equals("TermsAndConditionActivity")) {
                ((CheckBox) driver.current.findViewById(R.id.agreeStatusToggle)).setChecked(true);
                driver.current.findViewById(R.id.btnUnderstood).performClick();
            } else if (driver.current.getClass().getSimpleName().equals("GuidanceActivity")) {
                driver.current.findViewById(R.id.btnGuidanceSetup).performClick();
                ((Button) ShadowDialog.getLatestDialog().findViewById(R.id.btnDialogLater)).performClick();
            }
        }
        assertEquals("TopScreenActivity", driver.reached.get(driver.reached.size() - 1));

        // Bluetooth button, then the stand-in printer's row in the device picker
        driver.current.findViewById(R.id.btnBluetooth).performClick();
        Activity picker = driver.follow(3000);
        driver.connectFromPicker(picker, printer.device);
        BluetoothPrinterService service = BluetoothPrinterService.getInstance();
        try {
            driver.waitFor(() -> service.getCurrentModel() != null);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        System.out.println("printer " + service.getCurrentModel() + " battery "
                + service.getCurrentModel().retryCount + "% film " + service.getCurrentModel().pendingCount);
        picker.findViewById(R.id.btnClose).performClick();
        driver.follow(3000);
        System.out.println("web API stand-in at " + server.baseUrl() + ": phones " + server.devices.keySet()
                + ", printers " + server.cameras.keySet());
        printer.stop();
    }
}
