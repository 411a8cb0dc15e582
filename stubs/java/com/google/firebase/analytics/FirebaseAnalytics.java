/*
 * Stand-in for Firebase Analytics, which no registry here serves: events are kept in memory and
 * written to the log instead of being sent to a server.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;
    private final List<String> events = new ArrayList<>();

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public synchronized void logEvent(String name, Bundle params) {
        events.add(name);
        Log.i("Analytics", name + " " + params);
    }

    /** Names of the events logged so far, oldest first. */
    public synchronized List<String> getLoggedEvents() { return new ArrayList<>(events); }
}
