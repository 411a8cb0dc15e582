/*
 * Settings screen tests driven through AppDriver, with a StandInPrinter connected through the
 * picker where a test needs one. Helpers open the screen, open an option dialog and wait for it,
 * and read or set its radio choice. They also wait on conditions and fail if a condition still
 * does not hold. The tests cover auto power-off and power LED writes to the printer, a firmware
 * update run and its low-battery refusal, the pages other buttons open, and the version label's
 * long press. The @After step detaches the shared link's reader listener and then stops the
 * printer.
 */
package com.elsadex.instaxwide.ui.settings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.elsadex.weldevikLinkWide.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;

import java.util.function.BooleanSupplier;

import app.dialog.AppPreferences;
import app.printer.BluetoothPrinterService;
import host.AppDriver;
import standin.StandInPrinter;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Each test instance gets a new AppDriver with the startup permissions already granted.
     */
    private final AppDriver driver = new AppDriver().grantStartupPermissions();
    /**
     * Created on the first connect, or earlier by startFirmwareUpdate; null in tests that never
     * connect.
     */
    private StandInPrinter printer;

    /** Pairs the stand-in and connects it through the device picker, as a user would. */
    private void connect() {
        // Pairs only once, so a printer that startFirmwareUpdate set up with its firmware and
        // battery is the one that gets connected.
        if (printer == null) printer = StandInPrinter.pair(driver.app);
        // Taken before the picker connects; the wait below ends when this service reports a model.
        BluetoothPrinterService service = StandInPrinter.freshService();
        Activity picker = driver.launch(BluetoothConnectionActivity.Companion.createIntent(driver.app, false));
        driver.connectFromPicker(picker, printer.device);
        waitFor(() -> service.getCurrentModel() != null);
    }

    /**
     * Wraps driver.waitFor so callers need not handle InterruptedException. It then asserts the
     * condition, so a timeout fails the test instead of letting it go on.
     */
    private void waitFor(BooleanSupplier done) {
        try {
            driver.waitFor(done);
        } catch (InterruptedException e) {
            // Keeps the interrupt flag; the assert below still runs.
            Thread.currentThread().interrupt();
        }
        assertTrue(done.getAsBoolean());
    }

    private Activity openSettings() {
        Activity settings = driver.launch(SettingsActivity.class);
        // Idles a second so the screen's startup work runs before the screen is used.
        driver.idle(1000);
        return settings;
    }

    /** Clicks a settings button and waits for the option dialog it opens. */
    private Dialog optionDialog(Activity settings, int button) {
        driver.idle(1000);
        // Remembers the dialog shown before the click, so the wait accepts only a new dialog that
        // is showing and holds the options group.
        Dialog before = ShadowDialog.getLatestDialog();
        settings.findViewById(button).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.optionsRadioGroup) != null);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Returns the index of the checked radio button, or -1 when none is checked.
     */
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
        // the app's singletons outlive the test: its reader of this link must not report the
        // link's end into the next test
        app.bluetooth.BluetoothConnection link = app.bluetooth.DeviceRequest.defaultInstance.connection;
        // The listener is cleared before printer.stop(), so the end of the link that this stop
        // causes finds no listener to report to.
        if (link != null && link.reader != null) link.reader.listener = null;
        if (printer != null) printer.stop();
    }

    @Test
    public void topScreenSettingsButtonOpensSettings() {
        // Clears the first-run flag before the top screen is driven.
        AppPreferences.getInstance().setFirstRun(false);
        assertEquals(SettingsActivity.class, driver.fromTopScreen(R.id.btnSettings).getClass());
    }

    @Test
    public void autoPowerOffWritesTheChosenSetting() {
        connect();
        // A current sleep value of 0 makes the dialog open on option 1, as the assert below
        // expects.
        printer.sleepCurrent[0] = 0;
        Activity settings = openSettings();
        Dialog dialog = optionDialog(settings, R.id.btnAutoPowerOff);
        assertEquals(1, checked(dialog));
        // option 0 reads the printer's defaults and writes them back as its default
        printer.sleepDefault[0] = 7;
        choose(dialog, 0);
        waitFor(() -> printer.sleepCurrent[0] == 7);
        // option 1 writes zeros; option 0 again brings the printer's defaults back
        dialog = optionDialog(settings, R.id.btnAutoPowerOff);
        // After option 0 wrote 7, the dialog opens on option 0.
        assertEquals(0, checked(dialog));
        choose(dialog, 1);
        waitFor(() -> printer.sleepCurrent[0] == 0);
        // All four values are zero after option 1.
        assertArrayEquals(new int[]{0, 0, 0, 0}, printer.sleepCurrent);
        choose(optionDialog(settings, R.id.btnAutoPowerOff), 0);
        waitFor(() -> printer.sleepCurrent[0] == 7);
    }

    @Test
    public void powerOnLedColourIsReadAndWritten() {
        connect();
        // LED colour 2 is expected to show as COOL, and choosing WHITE is expected to write 3.
        printer.powerLedColour = 2;
        Activity settings = openSettings();
        Dialog dialog = optionDialog(settings, R.id.btnPowerOnLightSetting);
        assertEquals(SettingsActivity.LedColor.COOL.getSortIndex(), checked(dialog));
        choose(dialog, SettingsActivity.LedColor.WHITE.getSortIndex());
        waitFor(() -> printer.powerLedColour == 3);
    }

    /** Taps Firmware update and confirms the offered update. */
    private Activity startFirmwareUpdate(int batteryState) {
        // Pairs a new printer with firmware 0099 and the given battery state before connect(),
        // which keeps this printer because the field is no longer null.
        printer = StandInPrinter.pair(driver.app);
        printer.firmware = "0099";
        printer.batteryState = batteryState;
        connect();
        Activity settings = openSettings();
        settings.findViewById(R.id.btnFirmwareUpdate).performClick();
        // The update offer is an alert dialog; its positive button confirms it.
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return settings;
    }

    private void waitForMessage(Activity settings, int message) {
        // The expected text is resolved once; the wait compares the latest alert's message against
        // it.
        String text = settings.getString(message);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && text.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
    }

    @Test
    public void firmwareUpdateSendsTheImageAndEndsAfterTheReconnect() throws Exception {
        Activity settings = startFirmwareUpdate(3);
        waitForMessage(settings, R.string.firmware_completed);
        // The bytes the printer received as the firmware image.
        byte[] image = printer.fwImage.toByteArray();
        // Checks the announced size of 100, the write address 0x1000, the image's 19-byte ASCII
        // header and program number 100. The stored fwUpdatedProgramNumber must be -1 once the
        // update has ended.
        assertEquals(100, printer.fwAnnouncedSize);
        assertEquals(0x1000, printer.fwAddress);
        assertEquals("WELDEVIK-3 STAND-IN", new String(image, 0, 19, StandardCharsets.US_ASCII));
        assertEquals(100, printer.programNumber);
        assertEquals(-1, AppPreferences.getInstance().preferences.getInt("fwUpdatedProgramNumber", 0));
    }

    @Test
    public void firmwareUpdateRefusesALowBattery() throws Exception {
        // Battery state 1, unlike state 3 above, gets the low-battery message, and the printer
        // never receives a size, so it stays at -1.
        Activity settings = startFirmwareUpdate(1);
        waitForMessage(settings, R.string.firmware_low_battery_error);
        assertEquals(-1, printer.fwAnnouncedSize);
    }

    /**
     * Idles before each click so that the previous step can settle.
     */
    private void click(Activity settings, int button) {
        driver.idle(1000);
        settings.findViewById(button).performClick();
    }

    @Test
    public void otherSettingsOpenTheirPages() {
        Activity settings = openSettings();
        // The password change button stays hidden.
        assertEquals(View.GONE, settings.findViewById(R.id.btnPwdChange).getVisibility());
        click(settings, R.id.btnTermsOfUse);
        Activity terms = driver.follow(1000);
        assertEquals(SettingsTermsOfUseActivity.class, terms.getClass());
        assertTrue(((RecyclerView) terms.findViewById(R.id.recyclerView)).getAdapter().getItemCount() > 0);
        click(settings, R.id.btnFaq);
        // The FAQ opens outside the app, so it shows only as a started intent whose data is the
        // faq_url string.
        Intent faq = shadowOf(driver.app).getNextStartedActivity();
        assertEquals(settings.getString(R.string.faq_url), faq.getDataString());
        click(settings, R.id.btnOss);
        // The OSS notices open in a dialog whose WebView loads the bundled asset.
        WebView web = ShadowDialog.getLatestDialog().findViewById(R.id.webView);
        assertEquals("file:///android_asset/oss.html", shadowOf(web).getLastLoadedUrl());
        Dialog lut = optionDialog(settings, R.id.btnLut);
        // Option 1 of the LUT dialog turns the 3D LUT on.
        choose(lut, 1);
        assertTrue(AppPreferences.getInstance().is3DLutOn());
        // Only checks that the download sound dialog opens with its options.
        assertNotNull(optionDialog(settings, R.id.btnPrintDownloadSound).findViewById(R.id.optionsRadioGroup));
        click(settings, R.id.btnBluetoothSettings);
        assertEquals(BluetoothConnectionActivity.class, driver.follow(1000).getClass());
    }

    @Test
    public void versionLongPressCopiesTheUserId() {
        Activity settings = openSettings();
        // A long press on the version label fills the clipboard with the text compared below.
        settings.findViewById(R.id.txtVersionName).performLongClick();
        ClipboardManager clipboard = (ClipboardManager) settings.getSystemService(Context.CLIPBOARD_SERVICE);
        // The expected text is a fixed prefix with the version, followed by the value of
        // getUserIdForGa.
        assertEquals("com.example.printer_1.4.0(41)_" + AppPreferences.getInstance().getUserIdForGa(),
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
