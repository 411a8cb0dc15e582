/*
 * Tests the map QR flow without Google's servers by building the map SDK's delegates as dynamic
 * proxies. delegate answers interface calls with defaults, keeps the map-click listener and
 * returns marker proxies that report the position they were added at. openMap sets the
 * play-services version metadata and a camera factory, creates QRGoogleMapActivity and hands it a
 * GoogleMap over a proxy before the activity starts. tap can then call the stored listener with a
 * LatLng. The tests read the resulting link from the printed code or from the preview intent.
 */
package com.elsadex.instaxwide.ui.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.elsadex.instaxwide.ui.imageeditor.ImageEditorActivity;
import com.elsadex.weldevikLinkWide.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicReference;

import app.print.qrcode.ContentType;

/** Map QR: a tap on the map or the current location sets the marker; its maps link (84 characters at most, else shortened) is printed. */
@RunWith(RobolectricTestRunner.class)
public class QrMapPrintTest extends QrPrintFlow {

    /** The map as Google's SDK would hand it over: keeps the tap listener, marks where it is told. */
    private final AtomicReference<Object> tapListener = new AtomicReference<>();

    /**
     * Proxies any delegate interface. LatLng-returning calls answer with position, so the marker
     * proxy made for addMarker reports the MarkerOptions position. Interface returns get nested
     * proxies with the same position. Other calls return false, 0, 0f or null.
     */
    private Object delegate(Class<?> type, LatLng position) {
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            Class<?> r = method.getReturnType();
            // The listener is only recorded; the call then falls through and returns null, as its
            // void return type needs.
            if (method.getName().equals("setOnMapClickListener")) {
                tapListener.set(args[0]);
            }
            if (method.getName().equals("addMarker")) {
                return delegate(r, ((MarkerOptions) args[0]).getPosition());
            }
            if (r == LatLng.class) return position;
            if (r == boolean.class) return false;
            if (r == int.class) return 0;
            if (r == float.class) return 0f;
            if (r.isInterface()) return delegate(r, position);
            return null;
        });
    }

    /**
     * Calls the listener's one-argument method that takes a LatLng, found by reflection because
     * its type is only known at run time. Throws an AssertionError if there is no such method.
     */
    private void tap(LatLng where) throws Exception {
        Object listener = tapListener.get();
        for (Method m : listener.getClass().getMethods()) {
            if (m.getParameterCount() == 1 && m.getParameterTypes()[0] == LatLng.class) {
                // getMethods lists public methods, but the listener's class itself may not be
                // accessible, so access is opened before invoking.
                m.setAccessible(true);
                m.invoke(listener, where);
                return;
            }
        }
        throw new AssertionError("no tap method on " + listener.getClass());
    }

    /** The map screen started by [next], its map handed over as the SDK would when it is ready. */
    private QRGoogleMapActivity openMap(android.content.Intent next) {
        // what the play-services manifest adds to the app's on a device build (no manifest merge here)
        android.content.pm.ApplicationInfo info = shadowOf(driver.app.getPackageManager())
                .getInternalMutablePackageInfo(driver.app.getPackageName()).applicationInfo;
        // The application metadata may be null here, so a bundle is created before the version key
        // is put.
        if (info.metaData == null) info.metaData = new android.os.Bundle();
        info.metaData.putInt("com.google.android.gms.version", com.google.android.gms.common.GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE);
        // Installs a proxy camera-update factory through zza, so camera updates made by the screen
        // do not need the real SDK.
        com.google.android.gms.maps.CameraUpdateFactory.zza((com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate)
                delegate(com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate.class, null));
        org.robolectric.android.controller.ActivityController<QRGoogleMapActivity> controller =
                org.robolectric.Robolectric.buildActivity(QRGoogleMapActivity.class, next).create();
        QRGoogleMapActivity map = controller.get();
        // the map comes up as the activity is made, before the location answer
        map.onMapReady(new GoogleMap((IGoogleMapDelegate) delegate(IGoogleMapDelegate.class, null)));
        controller.start().postCreate(null).resume().visible();
        driver.idle(500);
        return map;
    }

    @Test
    public void tappedPlaceLinkIsPrinted() throws Exception {
        onWifi();
        ImageEditorActivity editor = openEditor();
        app.dialog.AppPreferences.getInstance().preferences.edit().putBoolean("isQrMapPrintGuidanceCompleted", true).apply();
        editor.openQrInput(ContentType.MAP_PRINT);
        QRGoogleMapActivity map = openMap(shadowOf(driver.app).getNextStartedActivity());
        // With no marker yet, Get URL starts disabled; the tap below enables it.
        assertFalse(map.findViewById(R.id.btnGetUrl).isEnabled());
        // Uses coordinates with many decimal places. The expected link concatenates the same
        // doubles, so the link must use Java's default double-to-string form.
        tap(new LatLng(-35.681236123456789, 139.767125123456789));
        assertTrue(map.findViewById(R.id.btnGetUrl).isEnabled());
        driver.idle(1000);
        map.findViewById(R.id.btnGetUrl).performClick();
        previewAndPlace(editor, map, awaitPreview());
        String code = printedCode(editor);
        // 84 characters: the most the link may have, so it is printed as it is, not shortened
        assertEquals("https://www.google.com/maps/search/?api=1&query=" + -35.681236123456789 + "," + 139.767125123456789, code);
        assertTrue(server.shortLinks.isEmpty());
    }

    @Test
    public void currentLocationSetsTheMarkerAndItsLink() {
        android.location.Location here = new android.location.Location("gps");
        here.setLatitude(48.8584);
        here.setLongitude(2.2945);
        here.setTime(System.currentTimeMillis());
        // A last-known GPS location set on the shadow LocationManager before the screen opens
        // gives the marker, so Get URL is enabled without any tap.
        shadowOf(driver.app.getSystemService(android.location.LocationManager.class)).setLastKnownLocation("gps", here);
        QRGoogleMapActivity map = openMap(new android.content.Intent(driver.app, QRGoogleMapActivity.class));
        assertTrue(map.findViewById(R.id.btnGetUrl).isEnabled());
        map.findViewById(R.id.btnGetUrl).performClick();
        // The preview intent is read from the map activity's shadow. Its qrProperties extra must
        // hold the maps link built from the given coordinates.
        android.content.Intent preview = shadowOf(map).getNextStartedActivity();
        assertEquals("https://www.google.com/maps/search/?api=1&query=48.8584,2.2945",
                ((app.print.qrcode.model.QRCodeProperties) preview.getParcelableExtra("qrProperties")).getContent());
    }
}
