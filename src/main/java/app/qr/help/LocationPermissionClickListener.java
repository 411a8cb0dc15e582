/*
 * Click handler on the QR map screen that asks QRGoogleMapActivity to check the fine-location
 * permission. It passes 106, the custom_gps_permission_required_dialog_content text and a
 * MyLocationClickAction bound to the activity. Granting, denying or going to settings is handled
 * inside checkAndGotoSettings.
 */
package app.qr.help;

import android.view.View;

import com.elsadex.weldevikLinkWide.R;
import com.elsadex.instaxwide.ui.qrcode.QRGoogleMapActivity;

import kotlin.jvm.internal.Intrinsics;

public final class LocationPermissionClickListener implements View.OnClickListener {
    public final QRGoogleMapActivity activity;

    public LocationPermissionClickListener(QRGoogleMapActivity qRGoogleMapActivity) {
        this.activity = qRGoogleMapActivity;
    }

    @Override
    public final void onClick(View view) {
        QRGoogleMapActivity qRGoogleMapActivity = this.activity;
        Intrinsics.checkNotNullParameter(qRGoogleMapActivity, "this$0");
        String string = qRGoogleMapActivity.getString(R.string.custom_gps_permission_required_dialog_content);
        Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.custo…_required_dialog_content)");
        qRGoogleMapActivity.checkAndGotoSettings("android.permission.ACCESS_FINE_LOCATION", 106, string, new MyLocationClickAction(qRGoogleMapActivity));
    }
}
