package com.google.android.apps.analytics;

import android.util.Log;

/**
 * Stand-in for the Google Analytics tracker that the program's GA wrapper reports to. It sends
 * nothing anywhere: each hit only goes to the Android log under the tag "GATracker".
 */
public final class GoogleAnalyticsTracker {
    private static final String TAG = "GATracker";
    private static final GoogleAnalyticsTracker INSTANCE = new GoogleAnalyticsTracker();

    public static GoogleAnalyticsTracker getInstance() {
        return INSTANCE;
    }

    public void trackEvent(String category, String action, String label, int value) {
        Log.d(TAG, "event " + category + "/" + action + "/" + label + "/" + value);
    }

    public void trackPageView(String page) {
        Log.d(TAG, "page " + page);
    }
}
