/*
 * Refreshes the activity's device status bar from one printer status snapshot: device name,
 * battery icon and colour, film count and icon, and the visibility of those widgets. It is a
 * Runnable, so it can be posted to run on the UI thread. Every view is looked up through
 * owner.findViewCached, and any view that comes back null is skipped. A null status means no
 * printer: a placeholder name is shown and the status views are set to GONE. Each run also
 * installs a click listener on the bar that opens Bluetooth settings.
 */
package app.base.activity;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elsadex.weldevikLinkWide.R;

import app.printer.BluetoothPrinterService;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import weldevik.info.PrinterStatus;

public final class DeviceStatusUpdater implements Runnable {
    /**
     * Activity whose cached views are updated; run throws at once if it is null.
     */
    public final BaseActivity owner;
    /**
     * Snapshot to display; null selects the no-device branch.
     */
    public final PrinterStatus status;

    public DeviceStatusUpdater(BaseActivity owner, PrinterStatus status) {
        this.owner = owner;
        this.status = status;
    }

    public final void run() {
        BaseActivity owner = this.owner;
        PrinterStatus status = this.status;
        Intrinsics.checkNotNullParameter(owner, "this$0");
        TextView batteryStatusTextView = (TextView) owner.findViewCached(R.id.batteryStatusTextView);
        ImageView batteryStatusImageView = (ImageView) owner.findViewCached(R.id.batteryStatusImageView);
        TextView filmStatusTextView = (TextView) owner.findViewCached(R.id.filmStatusTextView);
        ImageView filmStatusImageView = (ImageView) owner.findViewCached(R.id.filmStatusImageView);
        TextView bluetoothStatusDeviceNameTextView = (TextView) owner.findViewCached(R.id.bluetoothStatusDeviceNameTextView);
        // The battery text is passed to hideWithGone before any branch runs; only the
        // not-connected branch later passes it to owner.show.
        if (batteryStatusTextView != null) {
            owner.hideWithGone(batteryStatusTextView);
        }

        // Decides whether the battery image and both film views end as VISIBLE (0) or GONE (8).
        boolean visible;
        if (status != null) {
            visible = true;
            BluetoothPrinterService service = BluetoothPrinterService.INSTANCE;
            // The name comes from the first element of the service's deviceInfo pair; if the pair
            // is null, the label keeps its previous text.
            kotlin.Pair deviceInfo = BluetoothPrinterService.getInstance().deviceInfo;
            if (deviceInfo != null) {
                if (bluetoothStatusDeviceNameTextView != null) {
                    // Removes every case-sensitive "(ANDROID)", so "Printer(ANDROID)" is shown as
                    // "Printer".
                    bluetoothStatusDeviceNameTextView.setText(StringsKt.replace((String) deviceInfo.getFirst(), "(ANDROID)", "", false));
                }
            }

            // The percentage is read from retryCount and capped at 100, so 150 becomes 100 and 15
            // stays 15. Bands then choose the colour and icon: 0, 20 or less (which also takes
            // values below 0), up to 65, and up to 100. The first two use the low-battery colour.
            int batteryLevel = Math.min(100, status.retryCount);
            if (batteryLevel == 0) {
                if (batteryStatusTextView != null) {
                    batteryStatusTextView.setTextColor(owner.getColor(R.color.textColorLowBattery));
                }

                if (batteryStatusImageView != null) {
                    batteryStatusImageView.setImageResource(2131231232);
                }
            } else if (batteryLevel <= 20) {
                if (batteryStatusTextView != null) {
                    batteryStatusTextView.setTextColor(owner.getColor(R.color.textColorLowBattery));
                }

                if (batteryStatusImageView != null) {
                    batteryStatusImageView.setImageResource(2131231230);
                }
            } else if (batteryLevel <= 65) {
                if (batteryStatusTextView != null) {
                    batteryStatusTextView.setTextColor(owner.getColor(R.color.colorText));
                }

                if (batteryStatusImageView != null) {
                    batteryStatusImageView.setImageResource(2131231228);
                }
            } else if (batteryLevel <= 100) {
                if (batteryStatusTextView != null) {
                    batteryStatusTextView.setTextColor(owner.getColor(R.color.colorText));
                }

                if (batteryStatusImageView != null) {
                    batteryStatusImageView.setImageResource(2131231226);
                }
            } else {
                if (batteryStatusTextView != null) {
                    batteryStatusTextView.setTextColor(owner.getColor(R.color.colorText));
                }

                if (batteryStatusTextView != null) {
                    String param = owner.getString(R.string.battery_percent_placeholder);
                    batteryStatusTextView.setText(param);
                }

                if (batteryStatusImageView != null) {
                    batteryStatusImageView.setImageResource(2131231234);
                }
            }

            // When connected, the percentage text is passed to hide and the image is replaced,
            // overriding the band icon chosen above; otherwise the text is shown as, for example,
            // "15%".
            if (status.connected) {
                if (batteryStatusTextView != null) {
                    owner.hide(batteryStatusTextView);
                }

                if (batteryStatusImageView != null) {
                    batteryStatusImageView.setImageResource(2131231224);
                }
            } else {
                if (batteryStatusTextView != null) {
                    owner.show(batteryStatusTextView);
                }

                if (batteryStatusTextView != null) {
                    batteryStatusTextView.setText(batteryLevel + "%");
                }
            }

            // Film count shown out of ten: pendingCount 3 gives "3/10".
            if (filmStatusTextView != null) {
                filmStatusTextView.setText(status.pendingCount + "/10");
            }

            // Zero uses the low-battery colour with one icon; 1 or 2 use that colour with another
            // icon; any other value uses the normal colour.
            int remaining = status.pendingCount;
            if (remaining != 0) {
                if (remaining != 1 && remaining != 2) {
                    if (filmStatusTextView != null) {
                        filmStatusTextView.setTextColor(owner.getColor(R.color.colorText));
                    }

                    if (filmStatusImageView != null) {
                        filmStatusImageView.setImageResource(2131231242);
                    }
                } else {
                    if (filmStatusTextView != null) {
                        filmStatusTextView.setTextColor(owner.getColor(R.color.textColorLowBattery));
                    }

                    if (filmStatusImageView != null) {
                        filmStatusImageView.setImageResource(2131231240);
                    }
                }
            } else {
                if (filmStatusTextView != null) {
                    filmStatusTextView.setTextColor(owner.getColor(R.color.textColorLowBattery));
                }

                if (filmStatusImageView != null) {
                    filmStatusImageView.setImageResource(2131231238);
                }
            }
        } else {
            // The battery image and the film views are set to GONE below.
            visible = false;
            if (bluetoothStatusDeviceNameTextView != null) {
                bluetoothStatusDeviceNameTextView.setText(owner.getString(R.string.device_name_placeholder));
            }
        }

        if (batteryStatusImageView != null) {
            batteryStatusImageView.setVisibility(visible ? 0 : 8);
        }

        if (filmStatusTextView != null) {
            filmStatusTextView.setVisibility(visible ? 0 : 8);
        }

        if (filmStatusImageView != null) {
            filmStatusImageView.setVisibility(visible ? 0 : 8);
        }

        // Attaches a new listener on every run, replacing the bar's previous click listener.
        LinearLayout device_status_bar = (LinearLayout) owner.findViewCached(R.id.device_status_bar);
        if (device_status_bar != null) {
            device_status_bar.setOnClickListener(new StatusBarClickListener(owner));
        }

    }
}
