/*
 * Drives BluetoothPrinterService and DeviceRequest.defaultInstance against a StandInPrinter paired
 * in the Robolectric application. Before each test, connect clears the service's connection,
 * connecting and busy flags, seeds the printer's film count and the last connected device, starts
 * the service and blocks until a model has been read. After each test, stop silences the printer
 * and blocks until the request side reports the link lost. Both objects are reached through static
 * accessors and shared by every test, so this reset-and-wait order keeps one test's connection out
 * of the next. The waits idle the main looper because work posted there runs only when the test
 * idles it.
 */
package app.printer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import app.bluetooth.DeviceRequest;
import app.bluetooth.Status;
import app.bluetooth.TaskCallback;
import app.dialog.AppPreferences;
import host.AppDriver;
import kotlin.Pair;
import printer.protocol.ResultCode;
import printer.protocol.SleepSetting;
import standin.StandInPrinter;
import weldevik.info.ModeInfo;
import weldevik.session.AutoSleepTask;

@RunWith(RobolectricTestRunner.class)
public class PrinterLinkTest {
    private StandInPrinter printer;
    private final BluetoothPrinterService service = BluetoothPrinterService.getInstance();

    @Before
    public void connect() {
        Application app = RuntimeEnvironment.getApplication();
        printer = StandInPrinter.pair(app);
        service.resetConnection();
        service.setConnecting(false);
        service.setBusy(false);
        DeviceRequest.defaultInstance.busy = false;
        printer.sleepCurrent[0] = 0;
        printer.filmLeft = 7;
        // Stored before startService; the first test checks that the service ends up connected to
        // this address with no picker step.
        AppPreferences.getInstance().setLastConnectedDevice(new Pair<>(StandInPrinter.NAME, StandInPrinter.ADDRESS));
        service.startService();
        waitFor(() -> service.getCurrentModel() != null);
    }

    @After
    public void stop() {
        printer.stop();
        // The link notices the silent printer only after a while; wait so the next test starts clean.
        waitFor(() -> DeviceRequest.defaultInstance.connectionLost);
    }

    @Test
    public void connectsToLastPrinterAndReadsItsInfo() {
        assertEquals(StandInPrinter.ADDRESS, service.deviceInfo.getSecond());
        // pendingCount carries the filmLeft of 7 set in connect; retryCount's 80 is not set
        // anywhere in this class.
        assertEquals(7, service.getCurrentModel().pendingCount);
        assertEquals(80, service.getCurrentModel().retryCount);
        assertEquals("BO-22", DeviceRequest.defaultInstance.device.modelNumber);
    }

    @Test
    public void printerErrorAnswerReachesTheCallback() {
        // The test expects this error code to come back as status WELDEVIK_ERROR with ResultCode
        // LOW_POWER_ERROR; AtomicReference lets the callback hand both values to the polling test
        // thread.
        printer.errorCode = 0x90;
        AtomicReference<Status> status = new AtomicReference<>();
        AtomicReference<ResultCode> code = new AtomicReference<>();
        DeviceRequest.defaultInstance.startTask(new ModeInfo(SleepSetting.GET_CURRENT_SLEEP_SETTING),
                new TaskCallback<ModeInfo, AutoSleepTask>() {
                    @Override
                    public void onCancelled() {
                    }

                    @Override
                    public void onComplete(Status s, ResultCode c) {
                        code.set(c);
                        status.set(s);
                    }
                });
        waitFor(() -> status.get() != null);
        assertEquals(Status.WELDEVIK_ERROR, status.get());
        assertEquals(ResultCode.LOW_POWER_ERROR, code.get());
    }

    /** The printer's late answer and its next one arrive joined in one read: the app reads both and keeps showing the film left. */
    @Test
    public void answersJoinedInOneReadBothReachTheApp() throws InterruptedException {
        AppDriver driver = new AppDriver();
        printer.joinNextAnswers = true;
        printer.filmLeft = 3;
        driver.waitFor(() -> !printer.joinNextAnswers);
        // silent for the app's whole timeout; it asks again, and both answers come in one write
        driver.idle(15000);
        driver.waitFor(() -> service.getCurrentModel() != null && service.getCurrentModel().pendingCount == 3);
        assertEquals(3, service.getCurrentModel().pendingCount);
    }

    private static void waitFor(BooleanSupplier done) {
        // Polls up to 1500 times, idling the main looper and sleeping 10 ms each round, so a
        // condition gets about 15 s of sleep plus looper time before the wait gives up.
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Evaluates the condition once more after the loop and fails with "timed out" only if it
        // is still false, so a condition that turns true during the last sleep still passes.
        assertNotNull("timed out", done.getAsBoolean() ? Boolean.TRUE : null);
    }
}
