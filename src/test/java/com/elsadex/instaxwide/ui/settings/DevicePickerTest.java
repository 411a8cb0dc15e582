/*
 * Tests the Bluetooth device picker against StandInPrinter. The first test connects the paired
 * printer from its row and checks that the service's model reports the film count the printer was
 * given. The second connects first and opens a new picker. It then disconnects from the row and
 * closes and tears down the picker. Last, it checks that the link stays down and that no last
 * device is remembered.
 */
package com.elsadex.instaxwide.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.dialog.AppPreferences;
import com.elsadex.weldevikLinkWide.R;

import app.printer.BluetoothPrinterService;
import host.AppDriver;
import standin.StandInPrinter;

@RunWith(RobolectricTestRunner.class)
public class DevicePickerTest {
    @Test
    public void rowButtonConnectsTheFoundPrinter() throws InterruptedException {
        AppDriver driver = new AppDriver().grantStartupPermissions();
        StandInPrinter printer = StandInPrinter.pair(driver.app);
        // 4 films left; once connected, the model's pendingCount must carry this same value.
        printer.filmLeft = 4;
        // The service is taken before the picker connects; the wait below ends when this service
        // reports a model.
        BluetoothPrinterService service = StandInPrinter.freshService();
        driver.connectFromPicker(driver.launch(BluetoothConnectionActivity.Companion.createIntent(driver.app, false)), printer.device);
        driver.waitFor(() -> service.getCurrentModel() != null);
        assertNotNull(service.getCurrentModel());
        assertEquals(4, service.getCurrentModel().pendingCount);
        printer.stop();
    }

    /** The linked printer's row in a newly opened picker offers Disconnect; it unlinks at once and Close doesn't link again. */
    @Test
    public void disconnectInThePickerUnlinksThePrinter() throws InterruptedException {
        AppDriver driver = new AppDriver().grantStartupPermissions();
        StandInPrinter printer = StandInPrinter.pair(driver.app);
        BluetoothPrinterService service = StandInPrinter.freshService();
        driver.connect(printer);
        // Built with setup() rather than launched, so the test can pause, stop and destroy it
        // itself below.
        ActivityController<BluetoothConnectionActivity> picker = Robolectric.buildActivity(BluetoothConnectionActivity.class,
                BluetoothConnectionActivity.Companion.createIntent(driver.app, false)).setup();
        // A connected printer's row offers Disconnect.
        assertEquals(driver.app.getString(R.string.settings_bluetooth_disconnect_button), rowButton(picker.get()).getText().toString());
        rowButton(picker.get()).performClick();
        driver.idle(500);
        assertEquals(driver.app.getString(R.string.settings_bluetooth_connect_button), rowButton(picker.get()).getText().toString());
        assertFalse(service.isConnected);
        picker.get().findViewById(R.id.btnClose).performClick();
        // The picker's teardown runs here. The 3 s idle after it leaves time for any reconnect,
        // which the asserts then rule out.
        picker.pause().stop().destroy();
        driver.idle(3000);
        assertFalse(service.isConnected);
        // Disconnecting also clears the remembered last device.
        assertNull(AppPreferences.getInstance().getLastConnectedDevice());
        printer.stop();
    }

    /**
     * Measures the list and lays it out at 720 by 1280 before reading child 0, so its first row
     * exists as a view even if no layout pass has run.
     */
    private static Button rowButton(BluetoothConnectionActivity picker) {
        RecyclerView list = picker.findViewById(R.id.recyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        return list.getChildAt(0).findViewById(R.id.btnConnect);
    }
}
