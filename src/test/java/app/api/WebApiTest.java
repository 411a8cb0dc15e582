package app.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import app.dialog.AppPreferences;
import app.dialog.ResultCode;
import app.net.api.v0.RestoreApi;
import app.net.callback.w0.BackUpTokenCallback;
import app.net.callback.w0.RestoreTokenCallback;
import app.net.callback.w0.ResultCallbacks;
import app.net.callback.w0.StreamCallback;
import app.bluetooth.DeviceRequest;
import app.registration.PrinterRegistration;
import app.registration.RegistrationService;
import app.standin.WebApiStandIn;
import com.elsadex.instaxwide.api.requestmodel.CompleteStoreRequestModel;
import com.elsadex.instaxwide.api.requestmodel.GenerateRestoreTokenRequestModel;
import com.elsadex.instaxwide.api.requestmodel.GetRestoreFileRequestModel;
import com.elsadex.instaxwide.api.responsemodel.BackUpTokenResponseModel;
import com.elsadex.instaxwide.api.responsemodel.BackupCompletedResponse;
import com.elsadex.instaxwide.api.responsemodel.RestoreTokenResponseModel;
import com.elsadex.instaxwide.api.responsemodel.ServerResponseModel;
import weldevik.info.WeldevikInfo;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import kotlin.Unit;
import okhttp3.ResponseBody;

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
    }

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
        RegistrationService.INSTANCE.authenticate(app, true, (code, token) -> { result.set(code); return Unit.INSTANCE; });
        await(() -> result.get() != null);
        assertEquals(ResultCode.SERVER_SUCCESS, result.get());
        String id = AppPreferences.getInstance().getPreferences().getString("smartPhoneId", null);
        assertTrue(server.devices.containsKey(id));
        assertTrue(RegistrationService.INSTANCE.getAuthToken().startsWith("Bearer "));

        // A new start has no token in memory: the stored id logs in.
        RegistrationService.INSTANCE.setAuthToken(null);
        result.set(null);
        RegistrationService.INSTANCE.authenticate(app, true, (code, token) -> { result.set(code); return Unit.INSTANCE; });
        await(() -> result.get() != null);
        assertEquals(ResultCode.SERVER_SUCCESS, result.get());
        assertEquals(id, server.tokens.get(RegistrationService.INSTANCE.getAuthToken().substring(7)));
    }

    @Test
    public void registersThePrinterOncePerDay() throws Exception {
        WeldevikInfo printer = new WeldevikInfo();
        printer.modelNumber = "BO-22";
        printer.serialNumber = "123456";
        printer.fwRevision = "1.02";
        DeviceRequest.defaultInstance.device = printer;
        AtomicReference<Boolean> done = new AtomicReference<>(false);
        PrinterRegistration.INSTANCE.ensurePrinterRegistered(app, () -> { done.set(true); return Unit.INSTANCE; });
        await(done::get);
        assertTrue(server.cameras.containsKey("BO-22-123456"));
        assertEquals("1.02", server.cameras.get("BO-22-123456").get("firmwareVersion").getAsString());
        String key = AppPreferences.getInstance().getRegistrationKey("BO-22-123456");
        assertNotNull(AppPreferences.getInstance().getPreferences().getString(key, null));

        // Registered today already: no second request, so the callback does not run.
        server.cameras.clear();
        done.set(false);
        PrinterRegistration.INSTANCE.ensurePrinterRegistered(app, () -> { done.set(true); return Unit.INSTANCE; });
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(!done.get() && server.cameras.isEmpty());
    }

    @Test
    public void backsUpAndRestoresAFile_wrongPasswordRefused() throws Exception {
        ApiClient client = ApiClient.instance;
        RestoreApi api = client.getRetrofit().create(RestoreApi.class);
        AtomicReference<Integer> code = new AtomicReference<>();

        api.getBackUpToken().observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(new BackupTokenSuccessHandler(client, new BackUpTokenCallback() {
                    @Override public void onBackUpToken(int c, BackUpTokenResponseModel r, Integer e) { code.set(c); }
                }), new FileErrorNotifier((c, r, e) -> code.set(c), client));
        await(() -> code.get() != null);
        assertEquals(0, (int) code.get());
        assertNotNull(client.getStoreToken());

        File file = new File(app.getCacheDir(), "print1.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("image bytes".getBytes(StandardCharsets.UTF_8));
        }
        AtomicReference<Integer> uploaded = new AtomicReference<>();
        AtomicReference<BackupCompletedResponse> completed = new AtomicReference<>();
        ResultCallbacks callbacks = new ResultCallbacks() {
            @Override public void onServerResult(int c, ServerResponseModel r, Integer e) { uploaded.set(c); }
            @Override public void onBackupCompleted(int c, BackupCompletedResponse r) { completed.set(r); }
        };
        client.uploadImage("Image_1", file, callbacks);
        await(() -> uploaded.get() != null);
        assertEquals(0, (int) uploaded.get());

        api.completeStore(new CompleteStoreRequestModel("user@example.com", client.getBackupToken()))
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(new CompleteStoreConsumer(callbacks), new CompleteStoreErrorConsumer(callbacks, client));
        await(() -> completed.get() != null);
        String password = completed.get().getRestorePassword();

        AtomicReference<Integer> refused = new AtomicReference<>();
        api.generateRestoreToken(new GenerateRestoreTokenRequestModel("user@example.com", password + "0"))
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(new RestoreTokenSuccessHandler((c, r, e) -> refused.set(c)),
                        new ErrorNotifier((c, r, e) -> refused.set(c), client));
        await(() -> refused.get() != null);
        assertEquals(401, (int) refused.get());

        AtomicReference<RestoreTokenResponseModel> restore = new AtomicReference<>();
        api.generateRestoreToken(new GenerateRestoreTokenRequestModel("user@example.com", password))
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(new RestoreTokenSuccessHandler((c, r, e) -> restore.set(r)),
                        new ErrorNotifier((c, r, e) -> { }, client));
        await(() -> restore.get() != null);

        AtomicReference<String> content = new AtomicReference<>();
        StreamCallback stream = new StreamCallback() {
            @Override public void onStream(int c, ResponseBody body) throws IOException { content.set(body.string()); }
            @Override public void onProgress(int progress) { }
        };
        api.getRestoreFile(new GetRestoreFileRequestModel("Image_1", restore.get().getRestoreToken()))
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(new StreamResultCallback(stream), new CallbackErrorHandler(stream, client));
        await(() -> content.get() != null);
        assertEquals("image bytes", content.get());
    }
}
