/*
 * Holds an empty int array and a four-entry attribute array.
 */
package app.stamp;

public final class StyleAttrs {
    public static final int[] EMPTY = new int[0];
    public static final int[] THEME_ATTRS = {2130968969, 2130969008, 2130969135, 2130969539};
}
