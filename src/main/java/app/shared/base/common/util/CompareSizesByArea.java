package app.shared.base.common.util;

import android.util.Size;

import java.util.Comparator;

/** Orders sizes by pixel count (width * height); longs keep large sizes from overflowing. */
public final class CompareSizesByArea implements Comparator<Size> {
    @Override
    public int compare(Size lhs, Size rhs) {
        return Long.signum((long) lhs.getWidth() * lhs.getHeight() - (long) rhs.getWidth() * rhs.getHeight());
    }
}
