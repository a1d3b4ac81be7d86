package common;

import android.app.ActivityManager;

/** Ends the background processes of a package. */
public final class ProcessKiller {
    private ProcessKiller() {
    }

    public static void kill(ActivityManager activityManager, String packageName) {
        activityManager.killBackgroundProcesses(packageName);
    }
}
