package app.qr.help;

import com.elsadex.instaxwide.ui.qrcode.QRGoogleMapActivity;

/**
 * Keeps a reference to the map activity and declares no other members.
 */
public final class MapActivityCallback implements i.e.a.c.k.b_2.a {
    public final QRGoogleMapActivity activity;

    public MapActivityCallback(QRGoogleMapActivity qRGoogleMapActivity) {
        this.activity = qRGoogleMapActivity;
    }
}
