package com.elsadex.instaxwide.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.printer.BluetoothPrinterService;
import host.AppDriver;
import standin.StandInPrinter;

@RunWith(RobolectricTestRunner.class)
public class DevicePickerTest {
    @Test
    public void rowButtonConnectsTheFoundPrinter() throws InterruptedException {
        AppDriver driver = new AppDriver().grantStartupPermissions();
        StandInPrinter printer = StandInPrinter.pair(driver.app);
        printer.filmLeft = 4;
        BluetoothPrinterService service = StandInPrinter.freshService();
        driver.connectFromPicker(driver.launch(BluetoothConnectionActivity.Companion.createIntent(driver.app, false)), printer.device);
        driver.waitFor(() -> service.getCurrentModel() != null);
        assertNotNull(service.getCurrentModel());
        assertEquals(4, service.getCurrentModel().pendingCount);
        printer.stop();
    }
}
