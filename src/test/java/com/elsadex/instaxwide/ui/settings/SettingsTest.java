package com.elsadex.instaxwide.ui.settings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.elsadex.instaxwide.ui.topscreen.TopScreenActivity;
import com.elsadex.weldevikLinkWide.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import app.dialog.AppPreferences;
import app.printer.BluetoothPrinterService;
import host.AppDriver;
import standin.StandInPrinter;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final AppDriver driver = new AppDriver().grantStartupPermissions();
    private StandInPrinter printer;

    /** Pairs the stand-in and connects it through the device picker, as a user would. */
    private void connect() {
        printer = StandInPrinter.pair(driver.app);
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
        waitFor(() -> service.getCurrentModel() != null);
    }

    private void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            driver.idle(50);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        assertTrue(done.getAsBoolean());
    }

    private Activity openSettings() {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        Activity settings = driver.launch(SettingsActivity.class);
        driver.idle(1000);
        return settings;
    }

    /** Clicks a settings button and waits for the option dialog it opens. */
    private Dialog optionDialog(Activity settings, int button) {
        Dialog before = ShadowDialog.getLatestDialog();
        driver.idle(1000);
        settings.findViewById(button).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private static int checked(Dialog dialog) {
        RadioGroup group = dialog.findViewById(R.id.optionsRadioGroup);
        for (int i = 0; i < group.getChildCount(); i++) {
            if (((RadioButton) group.getChildAt(i)).isChecked()) return i;
        }
        return -1;
    }

    private static void choose(Dialog dialog, int option) {
        RadioGroup group = dialog.findViewById(R.id.optionsRadioGroup);
        ((RadioButton) group.getChildAt(option)).setChecked(true);
        dialog.findViewById(R.id.btnOk).performClick();
    }

    @After
    public void stopPrinter() {
        if (printer != null) printer.stop();
    }

    @Test
    public void topScreenSettingsButtonOpensSettings() {
        AppPreferences.getInstance().setFirstRun(false);
        driver.launch(TopScreenActivity.class);
        driver.idle(1000);
        driver.current.findViewById(R.id.btnSettings).performClick();
        assertEquals(SettingsActivity.class, driver.follow(1000).getClass());
    }

    @Test
    public void autoPowerOffWritesTheChosenSetting() {
        connect();
        printer.sleepCurrent[0] = 0;
        Activity settings = openSettings();
        Dialog dialog = optionDialog(settings, R.id.btnAutoPowerOff);
        assertEquals(1, checked(dialog));
        // option 0 reads the printer's defaults and writes them back as its default
        printer.sleepDefault[0] = 7;
        choose(dialog, 0);
        waitFor(() -> printer.sleepCurrent[0] == 7);
        // option 1 writes zeros
        dialog = optionDialog(settings, R.id.btnAutoPowerOff);
        assertEquals(0, checked(dialog));
        choose(dialog, 1);
        waitFor(() -> printer.sleepDefault[0] == 0);
        assertArrayEquals(new int[]{0, 0, 0, 0}, printer.sleepCurrent);
    }

    @Test
    public void powerOnLedColourIsReadAndWritten() {
        connect();
        printer.powerLedColour = 2;
        Activity settings = openSettings();
        Dialog dialog = optionDialog(settings, R.id.btnPowerOnLightSetting);
        assertEquals(SettingsActivity.LedColor.COOL.getSortIndex(), checked(dialog));
        choose(dialog, SettingsActivity.LedColor.WHITE.getSortIndex());
        waitFor(() -> printer.powerLedColour == 3);
    }
}
