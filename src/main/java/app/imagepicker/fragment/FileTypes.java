/*
 * Defines three fixed sets of lowercase file extensions, each a subset of the one before it:
 * BASIC1 has 8, BASIC2 has 6 and BASIC3 has 3.
 */
package app.imagepicker.fragment;

public enum FileTypes {
    BASIC1(new String[] {"jpg", "jpeg", "png", "heif", "heic", "gif", "bmp", "dng"}),
    BASIC2(new String[] {"jpg", "jpeg", "png", "heif", "heic", "dng"}),
    BASIC3(new String[] {"jpg", "jpeg", "png"});

    public final String[] extensions;

    FileTypes(String[] types) {
        extensions = types;
    }
}
