/*
 * Stand-in for OpenCV Android's org.opencv.android.OpenCVLoader (the served OpenCV jar, org.openpnp,
 * lacks the Android-only classes): loads the native library bundled with org.openpnp. Only the
 * members the app calls.
 */
package org.opencv.android;

public final class OpenCVLoader {
    private OpenCVLoader() {}

    /** Loads the OpenCV native library; false when it cannot be loaded on this machine. */
    public static boolean initDebug() {
        try {
            nu.pattern.OpenCV.loadLocally();
            return true;
        } catch (Throwable t) {
            return false;
        }
    }
}
