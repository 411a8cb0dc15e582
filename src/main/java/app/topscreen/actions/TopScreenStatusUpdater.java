/*
 * Runnable that resets the top screen's battery and film indicators when it was built with a null
 * printer status. The reset puts placeholder strings in both text views, fixed image resources in
 * both image views and the standard text color on both texts, then makes all four views visible. A
 * non-null status leaves the screen untouched.
 */
package app.topscreen.actions;

import android.widget.ImageView;
import android.widget.TextView;

import com.elsadex.weldevikLinkWide.R;
import com.elsadex.instaxwide.ui.topscreen.TopScreenActivity;

import weldevik.info.PrinterStatus;
import kotlin.jvm.internal.Intrinsics;

public final class TopScreenStatusUpdater implements Runnable {
    public final PrinterStatus status;
    public final TopScreenActivity topScreen;

    public TopScreenStatusUpdater(PrinterStatus status, TopScreenActivity topScreen) {
        this.status = status;
        this.topScreen = topScreen;
    }

    @Override
    public final void run() {
        PrinterStatus status = this.status;
        TopScreenActivity topScreen = this.topScreen;
        TopScreenActivity.Companion companion = TopScreenActivity.Companion;
        Intrinsics.checkNotNullParameter(topScreen, "this$0");
        if (status == null) {
            // Each view is looked up again through findViewCached before use and null-checked, so
            // a view missing from the current layout is skipped instead of failing the whole
            // reset.
            TextView batteryStatusTextView = (TextView) topScreen.findViewCached(R.id.batteryStatusTextView);
            if (batteryStatusTextView != null) {
                // getString resolves the placeholder at run time, so it follows the current
                // locale.
                batteryStatusTextView.setText(topScreen.getString(R.string.battery_percent_placeholder));
            }
            TextView filmStatusTextView = (TextView) topScreen.findViewCached(R.id.filmStatusTextView);
            if (filmStatusTextView != null) {
                filmStatusTextView.setText(topScreen.getString(R.string.film_count_placeholder));
            }
            ImageView batteryStatusImageView = (ImageView) topScreen.findViewCached(R.id.batteryStatusImageView);
            if (batteryStatusImageView != null) {
                batteryStatusImageView.setImageResource(2131231234);
            }
            ImageView filmStatusImageView = (ImageView) topScreen.findViewCached(R.id.filmStatusImageView);
            if (filmStatusImageView != null) {
                filmStatusImageView.setImageResource(2131231244);
            }
            TextView batteryStatusTextView2 = (TextView) topScreen.findViewCached(R.id.batteryStatusTextView);
            if (batteryStatusTextView2 != null) {
                // Text color is reset to colorText on both views, replacing whatever color they
                // showed before.
                batteryStatusTextView2.setTextColor(topScreen.getColor(R.color.colorText));
            }
            TextView filmStatusTextView2 = (TextView) topScreen.findViewCached(R.id.filmStatusTextView);
            if (filmStatusTextView2 != null) {
                filmStatusTextView2.setTextColor(topScreen.getColor(R.color.colorText));
            }
            TextView batteryStatusTextView3 = (TextView) topScreen.findViewCached(R.id.batteryStatusTextView);
            if (batteryStatusTextView3 != null) {
                // Views are shown last, after their contents are reset, so they appear already
                // holding the placeholder values.
                topScreen.show(batteryStatusTextView3);
            }
            ImageView batteryStatusImageView2 = (ImageView) topScreen.findViewCached(R.id.batteryStatusImageView);
            if (batteryStatusImageView2 != null) {
                topScreen.show(batteryStatusImageView2);
            }
            TextView filmStatusTextView3 = (TextView) topScreen.findViewCached(R.id.filmStatusTextView);
            if (filmStatusTextView3 != null) {
                topScreen.show(filmStatusTextView3);
            }
            ImageView filmStatusImageView2 = (ImageView) topScreen.findViewCached(R.id.filmStatusImageView);
            if (filmStatusImageView2 != null) {
                topScreen.show(filmStatusImageView2);
            }
        }
    }
}
