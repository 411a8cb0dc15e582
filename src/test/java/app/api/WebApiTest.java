/*
 * Robolectric tests run the app's registration, link-shortening, upload and printer-registration
 * code against a local HTTP server started for each test. They check the callbacks and the maps
 * the server records: devices, tokens, shortLinks, uploads and cameras. Callbacks are posted to
 * the main looper, so await pumps that looper while it polls. setUp gives each test empty
 * preferences and no token in memory.
 */
package app.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import app.dialog.AppPreferences;
import app.dialog.ResultCode;
import app.net.callback.w0.ExtendedServerCallback;
import app.bluetooth.DeviceRequest;
import app.registration.PrinterRegistration;
import app.registration.RegistrationService;
import app.standin.WebApiStandIn;
import com.elsadex.instaxwide.api.responsemodel.ServerResponseModel;
import weldevik.info.WeldevikInfo;

import kotlin.Unit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/** The app's web API classes against the local stand-in server (registration, backup, restore). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WebApiTest {
    private WebApiStandIn server;
    private Application app;

    @Before
    public void setUp() throws IOException {
        server = WebApiStandIn.start();
        app = RuntimeEnvironment.getApplication();
        AppPreferences.getInstance().preferences = app.getSharedPreferences("test_prefs", 0);
        // Without a token in memory, the first authenticate call has to contact the server.
        RegistrationService.INSTANCE.setAuthToken(null);
    }

    /**
     * It polls up to 400 times with 25 ms sleeps, about 10 s. Each round runs the tasks queued on
     * Robolectric's paused main looper, and the test fails if the condition is still false at the
     * end.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue("no answer from the stand-in server", done.getAsBoolean());
    }

    @Test
    public void registersThenLogsIn() throws Exception {
        AtomicReference<ResultCode> result = new AtomicReference<>();
        // The preferences are empty, so the test expects success, an id stored under smartPhoneId
        // that the server knows, and a Bearer token.
        RegistrationService.INSTANCE.authenticate(app, true, (code, token) -> { result.set(code); return Unit.INSTANCE; });
        await(() -> result.get() != null);
        assertEquals(ResultCode.SERVER_SUCCESS, result.get());
        String id = AppPreferences.getInstance().getPreferences().getString("smartPhoneId", null);
        assertTrue(server.devices.containsKey(id));
        assertTrue(RegistrationService.INSTANCE.getAuthToken().startsWith("Bearer "));

        // A new start has no token in memory: the stored id logs in.
        RegistrationService.INSTANCE.setAuthToken(null);
        // Cleared so the wait below sees the second callback and not the first.
        result.set(null);
        RegistrationService.INSTANCE.authenticate(app, true, (code, token) -> { result.set(code); return Unit.INSTANCE; });
        await(() -> result.get() != null);
        assertEquals(ResultCode.SERVER_SUCCESS, result.get());
        // substring(7) removes the 7-character "Bearer " prefix. The server maps that token back
        // to the same stored id.
        assertEquals(id, server.tokens.get(RegistrationService.INSTANCE.getAuthToken().substring(7)));
    }

    @Test
    public void shortensALongUrl() throws Exception {
        // The 40 extra characters keep the long URL well beyond the 84-character limit checked
        // below.
        String longUrl = "https://www.google.com/maps/search/?api=1&query=-33.8523341,151.2106085&extra=" + "x".repeat(40);
        AtomicReference<String> shortUrl = new AtomicReference<>();
        AtomicReference<Integer> code = new AtomicReference<>();
        new ShortLinkCreator(longUrl).shortenUrl((c, url, error) -> { shortUrl.set(url); code.set(c); return Unit.INSTANCE; });
        await(() -> code.get() != null);
        assertEquals(0, (int) code.get());
        assertTrue(shortUrl.get().length() <= 84);
        // The short URL's last path segment is the key under which the server stored the long URL.
        assertEquals(longUrl, server.shortLinks.get(shortUrl.get().substring(shortUrl.get().lastIndexOf('/') + 1)));
    }

    @Test
    public void uploadsAPrintAndItsText() throws Exception {
        File image = new File(app.getCacheDir(), "qr_print.jpg");
        File text = new File(app.getCacheDir(), "qr_text.txt");
        // 2048 zero bytes; the server's copy must have the same length.
        try (FileOutputStream out = new FileOutputStream(image)) { out.write(new byte[2048]); }
        try (FileOutputStream out = new FileOutputStream(text)) { out.write("hello QR".getBytes(StandardCharsets.UTF_8)); }
        AtomicReference<ServerResponseModel> answer = new AtomicReference<>();
        AtomicReference<Integer> progress = new AtomicReference<>(0);
        ExtendedServerCallback callback = new ExtendedServerCallback() {
            @Override public void onServerResponse(ResultCode code, ServerResponseModel response) { answer.set(response); }
            // The last reported percent is kept; it must end above zero.
            @Override public void onCode(int percent) { progress.set(percent); }
        };
        // The upload task goes to authenticate, and its answer arrives through the callback above.
        RegistrationService.INSTANCE.authenticate(app, new ImageUploadTask(ApiClient.instance, image, callback,
                "uid1", "hashed", "BO-22-1", "1.4.0", "1.02", "2", "white"));
        await(() -> answer.get() != null);
        assertEquals(0, answer.get().getStatusCode());
        assertNotNull(answer.get().getResponseData());
        assertTrue(progress.get() > 0);

        answer.set(null);
        // The same callback is reused; answer was reset so the wait sees the text upload's reply.
        RegistrationService.INSTANCE.authenticate(app, new TextUploadTask(ApiClient.instance, text, callback, "uid1", "1"));
        await(() -> answer.get() != null);
        assertEquals(0, answer.get().getStatusCode());
        // Both uploads for uid1 are stored together: the image part with its 2048 bytes and the
        // text part.
        assertEquals(2048, server.uploads.get("uid1").get("image").length);
        assertEquals("hello QR", new String(server.uploads.get("uid1").get("text"), StandardCharsets.UTF_8));
    }

    @Test
    public void registersThePrinterOncePerDay() throws Exception {
        WeldevikInfo printer = new WeldevikInfo();
        printer.modelNumber = "BO-22";
        printer.serialNumber = "123456";
        printer.fwRevision = "1.02";
        // The registration code reads the printer from this shared instance. The camera key is
        // model and serial joined by "-", giving BO-22-123456.
        DeviceRequest.defaultInstance.device = printer;
        AtomicReference<Boolean> done = new AtomicReference<>(false);
        PrinterRegistration.INSTANCE.ensurePrinterRegistered(app, () -> { done.set(true); return Unit.INSTANCE; });
        await(done::get);
        assertTrue(server.cameras.containsKey("BO-22-123456"));
        assertEquals("1.02", server.cameras.get("BO-22-123456").get("firmwareVersion").getAsString());
        // A stored value under this printer's registration key is what the later call finds.
        String key = AppPreferences.getInstance().getRegistrationKey("BO-22-123456");
        assertNotNull(AppPreferences.getInstance().getPreferences().getString(key, null));

        // Registered today already: no second request, so the callback does not run.
        server.cameras.clear();
        done.set(false);
        PrinterRegistration.INSTANCE.ensurePrinterRegistered(app, () -> { done.set(true); return Unit.INSTANCE; });
        // A fixed pump of about 0.5 s instead of await, because the expected outcome is that
        // nothing happens.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(!done.get() && server.cameras.isEmpty());
    }
}
