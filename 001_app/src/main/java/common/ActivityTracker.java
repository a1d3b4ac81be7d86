package common;

import android.app.Activity;

/**
 * Follows which of the program's screens is in front: set on resume, cleared on pause.
 */
public final class ActivityTracker {
    private static Activity resumedActivity;

    private ActivityTracker() {
    }

    public static synchronized void onActivityResumed(Activity activity) {
        resumedActivity = activity;
    }

    public static synchronized void onActivityPaused() {
        resumedActivity = null;
    }
}
