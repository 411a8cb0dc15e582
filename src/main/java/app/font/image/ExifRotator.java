/*
 * Reads a file's EXIF Orientation tag and returns its bitmap flipped and/or rotated to match. When
 * decodedBitmap is null, the file is decoded here. flipBitmap and rotateBitmap each build a Matrix
 * and copy the bitmap through it, and the tag value chooses which of them run and in what order.
 */
package app.font.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import androidx.exifinterface.media.ExifInterface;

import kotlin.jvm.internal.Intrinsics;

/**
 * Applies the EXIF orientation of an image file to its bitmap.
 * */
public final class ExifRotator {

    /**
     * Shared instance; the methods keep no per-call state in it.
     */
    public static final ExifRotator instance = new ExifRotator();
    public static final float[] matrixValues = new float[9];

    /**
     * For tag values 2–8 the result is a new bitmap, and for 1 or any other value the input is
     * returned unchanged. The passed bitmap is not recycled, so the caller still owns it.
     */
    public final Bitmap correctOrientation(String path, Bitmap decodedBitmap) {
        Intrinsics.checkNotNullParameter(path, "path");
        Bitmap bitmap;
        // The EXIF header is opened before any decoding, so an unreadable file throws
        // UncheckedIOException first.
        ExifInterface exReader = openExif(path);
        // If decodeFile fails it returns null, and the null check in whichever case runs below
        // then throws.
        Bitmap bitmap1 = decodedBitmap != null ? decodedBitmap : BitmapFactory.decodeFile(path);
        // A missing tag reads as 1, which is the normal orientation and falls through to default.
        int orientation = exReader.getAttributeInt("Orientation", 1);
        // These are the standard EXIF values: 2 and 4 are horizontal and vertical mirrors, 3 is
        // 180°, and 6 and 8 rotate 90° and 270° clockwise. For example, a 400×300 bitmap tagged 6
        // comes back 300×400.
        switch (orientation) {
            case 2:
                bitmap = bitmap1;
                Intrinsics.checkNotNullExpressionValue(bitmap, "decodedBitmap");
                bitmap = flipBitmap(bitmap, true);
                break;
            case 3:
                bitmap = bitmap1;
                Intrinsics.checkNotNullExpressionValue(bitmap, "decodedBitmap");
                bitmap = rotateBitmap(bitmap, 180);
                break;
            case 4:
                bitmap = bitmap1;
                Intrinsics.checkNotNullExpressionValue(bitmap, "decodedBitmap");
                bitmap = flipBitmap(bitmap, false);
                break;
            case 5:
                bitmap = bitmap1;
                Intrinsics.checkNotNullExpressionValue(bitmap, "decodedBitmap");
                // Value 5 (transpose) is a horizontal mirror followed by a 90° counter-clockwise
                // turn.
                bitmap = rotateBitmap(flipBitmap(bitmap, true), -90);
                break;
            case 6:
                bitmap = bitmap1;
                Intrinsics.checkNotNullExpressionValue(bitmap, "decodedBitmap");
                bitmap = rotateBitmap(bitmap, 90);
                break;
            case 7:
                bitmap = bitmap1;
                Intrinsics.checkNotNullExpressionValue(bitmap, "decodedBitmap");
                // Value 7 (transverse): a rotation of -270° equals +90°, so this mirrors
                // horizontally and then turns 90° clockwise.
                bitmap = rotateBitmap(flipBitmap(bitmap, true), -270);
                break;
            case 8:
                bitmap = bitmap1;
                Intrinsics.checkNotNullExpressionValue(bitmap, "decodedBitmap");
                bitmap = rotateBitmap(bitmap, 270);
                break;
            default:
                bitmap = bitmap1;
                Intrinsics.checkNotNullExpressionValue(bitmap, "decodedBitmap");
        }
        return bitmap;
    }

    public final Bitmap flipBitmap(Bitmap bitmap, boolean horizontal) {
        Intrinsics.checkNotNullParameter(bitmap, "bitmap");

        Matrix m = new Matrix();

        if (horizontal) {
            // createBitmap moves the transformed bounds back to the origin, so the flipped copy
            // keeps the input's width and height.
            m.postScale(-1, 1, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        } else {
            m.postScale(1, -1, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        }
        Bitmap flipped = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);

        Intrinsics.checkNotNullExpressionValue(flipped, "Bitmap.createBitmap(bitm…map.height, matrix, true)");
        return flipped;
    }

    public final Bitmap rotateBitmap(Bitmap bitmap, int degree) {
        Intrinsics.checkNotNullParameter(bitmap, "bitmap");

        Matrix matrix = new Matrix();
        matrix.postRotate(degree);

        // With 90° or 270°, width and height swap in the copy.
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

        Intrinsics.checkNotNullExpressionValue(rotated, "Bitmap.createBitmap(bitm…map.height, matrix, true)");
        return rotated;
    }

    /**
     * Wraps the checked IOException so correctOrientation needs no throws clause.
     */
    private static ExifInterface openExif(String path) {
        try {
            return new ExifInterface(path);
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }
}
