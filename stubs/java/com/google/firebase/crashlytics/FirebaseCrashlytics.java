/*
 * Stand-in for Firebase Crashlytics, which no registry here serves: custom keys and non-fatal
 * reports are kept in memory and written to the log instead of being sent to a server.
 */
package com.google.firebase.crashlytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();
    private final Map<String, Object> customKeys = new HashMap<>();
    private final List<Throwable> reports = new ArrayList<>();

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public synchronized void setCustomKey(String key, int value) { customKeys.put(key, value); }

    public synchronized void setCustomKey(String key, String value) { customKeys.put(key, value); }

    public synchronized void setCustomKey(String key, boolean value) { customKeys.put(key, value); }

    public synchronized void recordException(Throwable throwable) {
        reports.add(throwable);
        Log.w("Crashlytics", "non-fatal report " + customKeys, throwable);
    }

    /** The keys set so far, as the next report would carry them. */
    public synchronized Map<String, Object> getCustomKeys() { return new HashMap<>(customKeys); }

    /** The non-fatal reports recorded so far. */
    public synchronized List<Throwable> getRecordedExceptions() { return new ArrayList<>(reports); }
}
