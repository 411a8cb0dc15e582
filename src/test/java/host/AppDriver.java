package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.bluetooth.DeviceRequest;
import app.card.print.GreetingPrintFragment;
import app.printer.BluetoothPrinterService;
import app.standin.MediaStoreStandIn;
import com.elsadex.instaxwide.ui.topscreen.TopScreenActivity;
import com.elsadex.weldevikLinkWide.R;
import standin.StandInPrinter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays the Android host under Robolectric: starts activities the way the system would, runs the
 * main looper while the app's own timers and threads go on, and follows each activity the app
 * starts. Optionally saves a PNG of each screen under target/screens.
 */
public final class AppDriver {
    public final Application app = RuntimeEnvironment.getApplication();
    public final List<String> reached = new ArrayList<>();
    public Activity current;
    public boolean screenshots;

    /** Grants the runtime permissions the app asks for at start, as a user accepting them. */
    public AppDriver grantStartupPermissions() {
        shadowOf(app).grantPermissions(
                "android.permission.ACCESS_FINE_LOCATION", "android.permission.BLUETOOTH_SCAN",
                "android.permission.BLUETOOTH_CONNECT", "android.permission.READ_MEDIA_IMAGES",
                "android.permission.READ_MEDIA_VIDEO", "android.permission.POST_NOTIFICATIONS",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA");
        return this;
    }

    private org.robolectric.android.controller.ActivityController<? extends Activity> shown;

    /** Starts the screen as Android does: the one it covers is paused first and stopped after. */
    public Activity launch(Intent intent) {
        org.robolectric.android.controller.ActivityController<? extends Activity> covered = shown;
        if (covered != null) covered.pause();
        shown = Robolectric.buildActivity(activityClass(intent), intent).setup();
        current = shown.get();
        if (covered != null) covered.stop();
        reached.add(current.getClass().getSimpleName());
        System.out.println("reached " + current.getClass().getName());
        idle(200);
        save(current);
        return current;
    }

    /** Turns the phone to landscape: the shown screen is made again, as Android does. */
    public Activity rotate() {
        android.content.res.Configuration landscape = new android.content.res.Configuration(current.getResources().getConfiguration());
        landscape.orientation = android.content.res.Configuration.ORIENTATION_LANDSCAPE;
        current = shown.configurationChange(landscape).visible().get();
        idle(500);
        return current;
    }

    public Activity launch(Class<? extends Activity> cls) {
        return launch(new Intent(app, cls));
    }

    /** Runs the app for up to timeoutMs of its clock (less while the printer owes an answer); returns the next activity it starts, or null. */
    public Activity follow(long timeoutMs) {
        for (long waited = 0; waited < timeoutMs; waited += 50) {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                return launch(next);
            }
            try {
                step();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return null;
            }
        }
        return null;
    }

    /** Runs the app, its clock and its threads until [done] holds, for a while at most. */
    public void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            step();
        }
    }

    /**
     * 50 ms of the app's clock, or, while the printer has a command unanswered, only the time that
     * really passed: its answer comes on the link's own thread, so the app's request timeout fires
     * only for a printer that stays silent, not for a slow machine.
     */
    private void step() throws InterruptedException {
        long start = System.nanoTime();
        Thread.sleep(10);
        DeviceRequest link = DeviceRequest.defaultInstance;
        idle(link.task != null && !link.responded ? (System.nanoTime() - start) / 1_000_000 : 50);
    }

    /** Prints one copy from the copy-count dialog that a printer with film for more asks with. */
    public void printOneCopy() throws InterruptedException {
        for (int i = 0; i < 300 && (ShadowDialog.getLatestDialog() == null
                || ShadowDialog.getLatestDialog().findViewById(R.id.btnCopiesPrint) == null); i++) {
            step();
        }
        ShadowDialog.getLatestDialog().findViewById(R.id.btnCopiesPrint).performClick();
    }

    public void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @SuppressWarnings("unchecked")
    private Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private void save(Activity activity) {
        if (!screenshots) {
            return;
        }
        View root = activity.getWindow().getDecorView();
        int width = root.getWidth() > 0 ? root.getWidth() : 720;
        int height = root.getHeight() > 0 ? root.getHeight() : 1280;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, reached.size() + "-" + activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** In the device picker: the host reports the printer found by the scan, the user taps its row's Connect. */
    public void connectFromPicker(Activity picker, BluetoothDevice printer) {
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, printer));
        idle(500);
        RecyclerView list = picker.findViewById(R.id.recyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        list.getChildAt(0).findViewById(R.id.btnConnect).performClick();
    }

    /** The top screen, its button [id] tapped: returns the screen that opens. */
    public Activity fromTopScreen(int id) {
        launch(TopScreenActivity.class);
        idle(1000);
        current.findViewById(id).performClick();
        return follow(1000);
    }

    /** Links the app's printer service to [printer] and waits for the printer's status. */
    public BluetoothPrinterService connect(StandInPrinter printer) throws InterruptedException {
        BluetoothPrinterService service = BluetoothPrinterService.getInstance();
        service.connector().connect(printer.device);
        waitFor(() -> service.getCurrentModel() != null);
        return service;
    }

    /** The phone's library holds one green photo; tapping the card's photo slot opens the album, the photo fills the slot. */
    public void fillCardPhoto(GreetingPrintFragment card) throws java.io.IOException {
        Bitmap green = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        green.eraseColor(Color.GREEN);
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
        MediaStoreStandIn.addImage(app, "Camera", "card_photo.jpg", green);
        card.photoComponent.photoView.imageClickListener.onClick(card.photoComponent.photoView);
        idle(500);
        ((RecyclerView) current.findViewById(R.id.albumContainer).findViewById(R.id.recyclerViewImages))
                .findViewHolderForAdapterPosition(0).itemView.performClick();
        idle(1500);
    }
}
