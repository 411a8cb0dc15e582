package com.elsadex.instaxwide.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import com.elsadex.weldevikLinkWide.R;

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
        Activity picker = driver.launch(BluetoothConnectionActivity.Companion.createIntent(driver.app, false));
        driver.connectFromPicker(picker, printer.device);
        for (int i = 0; i < 300 && service.getCurrentModel() == null; i++) {
            driver.idle(50);
            Thread.sleep(20);
        }
        assertNotNull(service.getCurrentModel());
        assertEquals(4, service.getCurrentModel().pendingCount);
        printer.stop();
    }
}
