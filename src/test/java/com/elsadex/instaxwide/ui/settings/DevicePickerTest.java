package com.elsadex.instaxwide.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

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
        BluetoothPrinterService service = BluetoothPrinterService.getInstance();
        service.setCurrentModel(null);
        service.resetConnection();
        service.setConnecting(false);
        service.setBusy(false);
        app.bluetooth.DeviceRequest.defaultInstance.busy = false;
        Activity picker = driver.launch(BluetoothConnectionActivity.Companion.createIntent(driver.app, false));
        driver.app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, printer.device));
        driver.idle(500);
        RecyclerView list = picker.findViewById(R.id.recyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        list.getChildAt(0).findViewById(R.id.btnConnect).performClick();
        for (int i = 0; i < 300 && service.getCurrentModel() == null; i++) {
            driver.idle(50);
            Thread.sleep(20);
        }
        assertNotNull(service.getCurrentModel());
        assertEquals(4, service.getCurrentModel().pendingCount);
        printer.stop();
    }
}
