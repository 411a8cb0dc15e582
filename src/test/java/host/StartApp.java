package host;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.CheckBox;

import com.elsadex.instaxwide.ui.splash.SplashActivity;
import com.elsadex.weldevikLinkWide.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command (README): starts the app from its launcher on a fresh install, as a user
 * goes through the first run (accepts the permissions, ticks the terms, chooses "Later" for the
 * Bluetooth setup), prints each activity reached and saves a PNG of each under target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() {
        AppDriver driver = new AppDriver().grantStartupPermissions();
        driver.screenshots = true;
        driver.launch(SplashActivity.class);
        driver.follow(8000);
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        if (notice != null && notice.isShowing()) {
            notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        while (driver.follow(3000) != null) {
            if (driver.current.getClass().getSimpleName().equals("TermsAndConditionActivity")) {
                ((CheckBox) driver.current.findViewById(R.id.agreeStatusToggle)).setChecked(true);
                driver.current.findViewById(R.id.btnUnderstood).performClick();
            } else if (driver.current.getClass().getSimpleName().equals("GuidanceActivity")) {
                driver.current.findViewById(R.id.btnGuidanceSetup).performClick();
                ((Button) ShadowDialog.getLatestDialog().findViewById(R.id.btnDialogLater)).performClick();
            }
        }
        assertEquals("TopScreenActivity", driver.reached.get(driver.reached.size() - 1));
    }
}
