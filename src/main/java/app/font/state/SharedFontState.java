package app.font.state;

import i.e.a.c.b.b_2;
import i.e.a.c.b.f;

/**
 * Process-wide static holders. Both start null until some code assigns them.
 */
public final class SharedFontState {
    public static b_2 sharedFont = null;
    public static f sharedInfo = null;
}
