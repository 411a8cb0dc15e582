/*
 * Shared touch listener that returns true for each event it receives. This marks the event
 * consumed, so the attached view's own onTouchEvent, and with it click detection, does not run.
 */
package app.qr.help;

import android.view.MotionEvent;
import android.view.View;

import com.elsadex.instaxwide.ui.qrcode.QRPreviewActivity;

public final class TouchConsumeListener implements View.OnTouchListener {
    public static final TouchConsumeListener INSTANCE = new TouchConsumeListener();

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        QRPreviewActivity.Companion companion = QRPreviewActivity.Companion;
        return true;
    }
}
