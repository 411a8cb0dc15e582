/*
 * Maps each theme to one Android color int: LIGHT to dark gray, DARK to white.
 */
package app.imagepicker.fragment;

import android.graphics.Color;

public enum ThemeColor {
    LIGHT(Color.DKGRAY),
    DARK(Color.WHITE);

    public final int colorValue;

    ThemeColor(int color) {
        colorValue = color;
    }
}
