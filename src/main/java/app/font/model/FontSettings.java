/*
 * Serializable holder of one font's settings. visible starts true, and every other field starts at
 * its Java default.
 */
package app.font.model;

import java.io.Serializable;

public final class FontSettings implements Serializable {
    public boolean enabled;
    public String family;
    public String fontName;
    public String style;
    public boolean visible = true;
    public boolean embedded;
    public String fontPath;
    public int version;
}
