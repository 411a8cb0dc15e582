/*
 * Enhances a bitmap through native code. It checks the path, the mode and the bitmap, copies the
 * pixels into a byte array, runs native enhancement on that array, and builds a new bitmap from
 * the result. Failed checks throw I2FDIA_Exception with codes 30001 to 30005, in order. A nonzero
 * native result is thrown with its own code. The native libraries load in the static block when
 * the class initializes.
 */
package com.elsadex.instaxshare.i2fdia;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;

import app.camera.mode.ShootingMode;

import java.io.File;
import java.nio.ByteBuffer;

public class ImageEnhancement {
    /**
     * enhance treats a return of 0 as success and anything else as an error code. scale_rate is
     * passed through unchanged.
     */
    public final native int enhanceImageImpl(
            Context context,
            String path,
            int mode,
            byte[] data,
            int width,
            int height,
            byte[] scale_rate
    );

    public Bitmap enhance(
            Context context,
            String path,
            ShootingMode mode,
            byte[] scale_rate,
            Bitmap pBitMap
    ) throws I2FDIA_Exception {
        int error = 0;

        if ((path == null) || (path.equals("")))
            throw new I2FDIA_Exception(30001, "param Path is NULL or Empty");

        File file = new File(path);
        if (file.exists() == false)
            throw new I2FDIA_Exception(30002, "param Path is not exist");

        // Only 0 to 9 is accepted. A null mode throws NullPointerException here, before the bitmap
        // checks run.
        if ((mode.enhanceMode < 0) || (mode.enhanceMode >= 10))
            throw new I2FDIA_Exception(30003, "EnhanceMode is Out of Range");

        if (pBitMap == null)
            throw new I2FDIA_Exception(30004, "Image Data is NULL");

        if (pBitMap.getConfig() != Bitmap.Config.ARGB_8888)
            throw new I2FDIA_Exception(30005, "Unsupported Image");

        int width = pBitMap.getWidth();
        int height = pBitMap.getHeight();
        // Four bytes per ARGB_8888 pixel, so a 100x50 bitmap gives 20000 bytes. allocate makes a
        // heap buffer, which is needed for the array() call below.
        ByteBuffer buffer = ByteBuffer.allocate(pBitMap.getWidth() * pBitMap.getHeight() * 4);
        pBitMap.copyPixelsToBuffer(buffer);
        // copyPixelsToBuffer leaves the position at the end of the written pixels.
        buffer.position(0);

        // The native side enhances the pixel array in place
        error = enhanceImageImpl(context, path, mode.enhanceMode, buffer.array(), width, height, scale_rate);
        // Without this reset, copyPixelsFromBuffer would find no bytes remaining and fail.
        buffer.position(0);

        if (error != 0) {
            // A code such as 20005 is reported as a JNI error. A code such as 1, or one of 30000
            // and above, is reported as a wrapper error.
            if ((20000 <= error) && (error <= 29999))
                throw new I2FDIA_Exception(error, "JNI Error error_cd = " + Integer.toString(error));
            else
                throw new I2FDIA_Exception(error, "WeldevikWrapper Error error_cd = " + Integer.toString(error));
        }

        int imageSize = width * height;
        int[] ret = new int[imageSize];
        // The zero-filled array only sets the size. Its pixels are overwritten on the next line.
        Bitmap bitmap = Bitmap.createBitmap(ret, width, height, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(buffer);
        return bitmap;
    }

    static {
        // The FDIA libraries are loaded only on non-64-bit ABIs
        if ((!Build.CPU_ABI.contains("64")) && (!Build.CPU_ABI2.contains("64"))) {
            System.loadLibrary("fdiatool");
            System.loadLibrary("fdiabase");
            System.loadLibrary("fdiaprofile");
            System.loadLibrary("fdiaprofileex");
            System.loadLibrary("fdiapreference");
            System.loadLibrary("fdiafile");
            System.loadLibrary("fdiaconv");
            System.loadLibrary("fdiaprofilemgr");
            System.loadLibrary("fdiasetup");
            System.loadLibrary("i2fdiawrapper");
        }
        // These four load on every ABI, after any of the conditional set.
        System.loadLibrary("iconv");
        System.loadLibrary("ffaipii");
        System.loadLibrary("i2fdiainstaxwrapper");
        System.loadLibrary("jnii2fdiainstaxwrapper");
    }
}
