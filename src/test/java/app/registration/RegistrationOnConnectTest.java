/*
 * Connects a StandInPrinter through BluetoothConnectionActivity's picker and checks the records
 * that WebApiStandIn receives once the connection is made.
 */
package app.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.dialog.AppPreferences;
import app.standin.WebApiStandIn;
import com.elsadex.instaxwide.ui.settings.BluetoothConnectionActivity;
import host.AppDriver;
import standin.StandInPrinter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Connecting the printer registers the phone (token kept) and then the printer with the web service. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationOnConnectTest {
    @Test
    public void connectingThePrinterRegistersPhoneAndPrinter() throws Exception {
        WebApiStandIn server = WebApiStandIn.start();
        // Clears the stored token first, so the token checked at the end can only come from
        // registration during this connection.
        RegistrationService.INSTANCE.setAuthToken(null);
        AppDriver driver = new AppDriver().grantStartupPermissions();
        StandInPrinter printer = StandInPrinter.pair(driver.app);
        printer.printerColour = 1;
        StandInPrinter.freshService();
        driver.connectFromPicker(driver.launch(BluetoothConnectionActivity.Companion.createIntent(driver.app, false)), printer.device);
        // The server's cameras map is keyed by model and serial joined with a hyphen, and the wait
        // polls that map.
        String printerId = printer.model + "-" + printer.serial;
        driver.waitFor(() -> server.cameras.containsKey(printerId));
        assertTrue(server.cameras.containsKey(printerId));
        // The test expects printerColour 1 to reach the server as "brown".
        assertEquals("brown", server.cameras.get(printerId).get("cameraColor").getAsString());
        String phoneId = AppPreferences.getInstance().getPreferences().getString("smartPhoneId", null);
        // Drops the first seven characters of the stored token and expects the server to map the
        // rest to the phone id kept in preferences.
        assertEquals(phoneId, server.tokens.get(RegistrationService.INSTANCE.getAuthToken().substring(7)));
        printer.stop();
    }
}
