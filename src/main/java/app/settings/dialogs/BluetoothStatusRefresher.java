package app.settings.dialogs;

import android.bluetooth.BluetoothAdapter;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.widget.Button;
import android.widget.TextView;

import app.printer.BluetoothPrinterService;
import com.elsadex.weldevikLinkWide.R;
import com.elsadex.instaxwide.ui.settings.BluetoothConnectionActivity;

/**
 * Refreshes the camera name label, the Bluetooth status label and the Search button from the
 * connection and adapter state.
 */
public final class BluetoothStatusRefresher implements Runnable {
    public final BluetoothConnectionActivity activity;

    public BluetoothStatusRefresher(BluetoothConnectionActivity bluetoothConnectionActivity) {
        this.activity = bluetoothConnectionActivity;
    }

    @Override
    public final void run() {
        String cameraName;
        BluetoothConnectionActivity bluetoothConnectionActivity = this.activity;
        int i = BluetoothConnectionActivity.DEFAULT_VALUE;
        TextView textView = (TextView) bluetoothConnectionActivity.findCachedView(R.id.bluetoothSettingsCameraName);
        BluetoothPrinterService printerService = bluetoothConnectionActivity.bluetoothManager;
        // If connected but deviceInfo or its name is null, the label is set to null. A
        // disconnected printer shows "- - -".
        if (printerService.isConnected) {
            kotlin.Pair deviceInfo = printerService.deviceInfo;
            cameraName = null;
            if (deviceInfo != null) {
                String name = (String) deviceInfo.getFirst();
                if (name != null) {
                    cameraName = kotlin.text.StringsKt.replace(name, "(ANDROID)", "", false);
                }
            }
        } else {
            cameraName = "- - -";
        }
        textView.setText(cameraName);
        // Adapter on: plain black label that cannot be clicked, Search enabled. Adapter off:
        // underlined blue label that can be clicked, Search disabled.
        if (BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            ((TextView) bluetoothConnectionActivity.findCachedView(R.id.bluetoothSettingsStatus)).setText(bluetoothConnectionActivity.getString(R.string.settings_bluetooth_on));
            TextView textView2 = (TextView) bluetoothConnectionActivity.findCachedView(R.id.bluetoothSettingsStatus);
            // The paint flags are ANDed with -9, which is ~8. 8 is Paint.UNDERLINE_TEXT_FLAG, so
            // any underline left from the off state is removed.
            textView2.setTextColor(bluetoothConnectionActivity.getColor(android.R.color.black));
            ((TextView) bluetoothConnectionActivity.findCachedView(R.id.bluetoothSettingsStatus)).setPaintFlags(((TextView) bluetoothConnectionActivity.findCachedView(R.id.bluetoothSettingsStatus)).getPaintFlags() & -9);
            ((TextView) bluetoothConnectionActivity.findCachedView(R.id.bluetoothSettingsStatus)).setEnabled(false);
            ((Button) bluetoothConnectionActivity.findCachedView(R.id.btnSearch)).setEnabled(true);
            return;
        }
        String string = bluetoothConnectionActivity.getString(R.string.settings_bluetooth_click_here);
        SpannableString spannableString = new SpannableString(string);
        // The underline spans the whole text, 0 to length. The color set below, -16776961, is
        // 0xFF0000FF, which is Color.BLUE.
        spannableString.setSpan(new UnderlineSpan(), 0, string.length(), 0);
        ((TextView) bluetoothConnectionActivity.findCachedView(R.id.bluetoothSettingsStatus)).setTextColor(-16776961);
        ((TextView) bluetoothConnectionActivity.findCachedView(R.id.bluetoothSettingsStatus)).setText(spannableString);
        ((TextView) bluetoothConnectionActivity.findCachedView(R.id.bluetoothSettingsStatus)).setEnabled(true);
        ((Button) bluetoothConnectionActivity.findCachedView(R.id.btnSearch)).setEnabled(false);
    }
}
