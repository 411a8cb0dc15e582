/*
 * Stand-in for OpenCV Android's org.opencv.android.Utils (the served OpenCV jar, org.openpnp,
 * lacks the Android-only classes): converts between a Bitmap and an RGBA Mat (CV_8UC4) by copying
 * pixels, as the Android original does. Only the members the app calls.
 */
package org.opencv.android;

import android.graphics.Bitmap;

import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

public final class Utils {
    private Utils() {}

    public static void bitmapToMat(Bitmap bmp, Mat mat) {
        bitmapToMat(bmp, mat, false);
    }

    // getPixels gives colours apart from alpha; without unPremultiplyAlpha they are multiplied by
    // it, as the bitmap's own memory holds them.
    public static void bitmapToMat(Bitmap bmp, Mat mat, boolean unPremultiplyAlpha) {
        int w = bmp.getWidth(), h = bmp.getHeight();
        int[] px = new int[w * h];
        bmp.getPixels(px, 0, w, 0, 0, w, h);
        byte[] data = new byte[w * h * 4];
        for (int i = 0; i < px.length; i++) {
            int c = px[i], a = c >>> 24, scale = unPremultiplyAlpha ? 255 : a;
            data[i * 4] = (byte) (((c >> 16) & 0xff) * scale / 255);
            data[i * 4 + 1] = (byte) (((c >> 8) & 0xff) * scale / 255);
            data[i * 4 + 2] = (byte) ((c & 0xff) * scale / 255);
            data[i * 4 + 3] = (byte) a;
        }
        mat.create(h, w, CvType.CV_8UC4);
        mat.put(0, 0, data);
    }

    public static void matToBitmap(Mat mat, Bitmap bmp, boolean premultiplyAlpha) {
        Mat rgba = mat;
        if (mat.type() == CvType.CV_8UC1) {
            rgba = new Mat();
            Imgproc.cvtColor(mat, rgba, Imgproc.COLOR_GRAY2RGBA);
        } else if (mat.type() == CvType.CV_8UC3) {
            rgba = new Mat();
            Imgproc.cvtColor(mat, rgba, Imgproc.COLOR_RGB2RGBA);
        }
        int w = rgba.cols(), h = rgba.rows();
        byte[] data = new byte[w * h * 4];
        rgba.get(0, 0, data);
        int[] px = new int[w * h];
        for (int i = 0; i < px.length; i++) {
            int r = data[i * 4] & 0xff, g = data[i * 4 + 1] & 0xff, b = data[i * 4 + 2] & 0xff, a = data[i * 4 + 3] & 0xff;
            px[i] = (a << 24) | (r << 16) | (g << 8) | b;
        }
        bmp.setPixels(px, 0, w, 0, 0, w, h);
    }

    public static void matToBitmap(Mat mat, Bitmap bmp) {
        matToBitmap(mat, bmp, false);
    }
}
