/*
 * Makes a QR code view visible, keeps it inside its allowed area, then signals completion. When
 * the reveal is not animated, the view first jumps to the position stored in the properties; when
 * it is animated, the view keeps the coordinates it already has.
 */
package app.print.qrcode;

import android.widget.FrameLayout;

import app.print.qrcode.model.QRCodeProperties;

public final class QrCodeRevealTask implements Runnable {
    public final FrameLayout qrCodeView;
    public final kotlin.jvm.functions.Function0<kotlin.Unit> completion;
    public final boolean animated;
    public final QRCodeProperties properties;

    public QrCodeRevealTask(FrameLayout qrCodeView, kotlin.jvm.functions.Function0<kotlin.Unit> completion, boolean animated, QRCodeProperties properties) {
        this.qrCodeView = qrCodeView;
        this.completion = completion;
        this.animated = animated;
        this.properties = properties;
    }

    @Override
    public final void run() {
        FrameLayout frameLayout = qrCodeView;
        kotlin.jvm.functions.Function0<kotlin.Unit> completion = this.completion;
        boolean animated = this.animated;
        QRCodeProperties properties = this.properties;
        if (!animated) {
            frameLayout.setX(properties.getPositionX());
            frameLayout.setY(properties.getPositionY());
        }
        // 0 is View.VISIBLE.
        frameLayout.setVisibility(0);
        QrCodeHelper qrCodeHelper = QrCodeHelper.INSTANCE;
        // The clamp reads the view's coordinates after any jump above, so it works on the final
        // position.
        qrCodeHelper.clampViewPosition(frameLayout, frameLayout.getX(), frameLayout.getY());
        // The completion callback runs last, after the view is shown and positioned.
        completion.invoke();
    }
}
