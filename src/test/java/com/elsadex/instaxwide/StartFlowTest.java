/*
 * Walks the app's start screens under Robolectric: a first launch through the notice, region and
 * terms screens, a later launch straight to the top screen, the terms checkbox, postponing
 * guidance, the Bluetooth button and the forced update dialog. laterRun writes a returning user's
 * preferences before a launch. driver.follow returns the activity reached next, and each test
 * checks it by class.
 */
package com.elsadex.instaxwide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.elsadex.instaxwide.ui.settings.BluetoothConnectionActivity;
import com.elsadex.instaxwide.ui.splash.SplashActivity;
import com.elsadex.instaxwide.ui.splash.TermsAndConditionActivity;
import com.elsadex.instaxwide.ui.splash.guidance.GuidanceActivity;
import com.elsadex.instaxwide.ui.topscreen.TopScreenActivity;
import com.elsadex.weldevikLinkWide.R;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import app.dialog.AppPreferences;
import host.AppDriver;

@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {
    private final AppDriver driver = new AppDriver().grantStartupPermissions();

    private void laterRun() {
        // Writes the three flags that make a launch skip the first-run screens, as
        // laterRunOpensTopScreen shows; it must run before driver.launch.
        AppPreferences prefs = AppPreferences.getInstance();
        prefs.setFirstRun(false);
        prefs.setTermsAndConditionAccepted(true);
        prefs.preferences.edit().putBoolean("isGuidanceCompleted", true).apply();
    }

    @Test
    public void firstRunGoesThroughRegionToTerms() {
        driver.launch(SplashActivity.class);
        // follow(8000) gives the splash time to show its notice, which is then read as the latest
        // alert dialog.
        driver.follow(8000);
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Compared by simple name because RegionSelectionActivity is not imported here.
        assertEquals("RegionSelectionActivity", driver.follow(3000).getClass().getSimpleName());
        assertEquals("TermsAndConditionActivity", driver.follow(3000).getClass().getSimpleName());
    }

    @Test
    public void laterRunOpensTopScreen() {
        laterRun();
        driver.launch(SplashActivity.class);
        assertEquals(TopScreenActivity.class, driver.follow(8000).getClass());
    }

    @Test
    public void termsCheckboxGatesContinue() {
        driver.launch(TermsAndConditionActivity.class);
        View understood = driver.current.findViewById(R.id.btnUnderstood);
        // Continue starts disabled and only the agree checkbox enables it; accepting then also
        // clears the first-run flag.
        assertFalse(understood.isEnabled());
        ((CheckBox) driver.current.findViewById(R.id.agreeStatusToggle)).setChecked(true);
        assertTrue(understood.isEnabled());
        understood.performClick();
        assertEquals(GuidanceActivity.class, driver.follow(1000).getClass());
        assertFalse(AppPreferences.getInstance().isFirstRun());
    }

    @Test
    public void guidanceLaterReachesTopScreen() {
        driver.launch(GuidanceActivity.class);
        driver.current.findViewById(R.id.btnGuidanceSetup).performClick();
        ((Button) ShadowDialog.getLatestDialog().findViewById(R.id.btnDialogLater)).performClick();
        assertEquals(TopScreenActivity.class, driver.follow(1000).getClass());
        // The default of false makes this fail if Later never wrote the flag.
        assertTrue(AppPreferences.getInstance().preferences.getBoolean("isGuidanceCompleted", false));
    }

    @Test
    public void bluetoothButtonOpensTheDevicePicker() {
        laterRun();
        driver.launch(TopScreenActivity.class);
        driver.idle(1000);
        driver.current.findViewById(R.id.btnBluetooth).performClick();
        assertEquals(BluetoothConnectionActivity.class, driver.follow(1000).getClass());
    }

    @Test
    public void newerMinimumVersionForcesTheUpdateDialog() {
        // Published before the top screen launches, so its version check reads a minimum of 42 and
        // a latest of 43; the test expects the resulting alert to be non-cancellable.
        FirebaseRemoteConfig.publish("androidAppMinimumVersionCode", "42");
        FirebaseRemoteConfig.publish("androidAppLatestVersionCode", "43");
        laterRun();
        driver.launch(TopScreenActivity.class);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertFalse(shadowOf(dialog).isCancelable());
    }
}
