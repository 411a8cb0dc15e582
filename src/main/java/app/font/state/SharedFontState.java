/*
 * Keeps a process-wide Google Analytics instance and tracker in static fields, which are null
 * until assigned.
 */
package app.font.state;

import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.GoogleAnalytics;

public final class SharedFontState {
    public static Tracker sharedFont = null;
    public static GoogleAnalytics sharedInfo = null;
}
