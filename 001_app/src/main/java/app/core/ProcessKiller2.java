package app.core;

import android.app.ActivityManager;

/** This class must be used when application works on api >= 8  devices and above */
public final class ProcessKiller2 {

    /**
     * This method is used to kill the background processes of the given package and should be
     * called on api >= 8 phones.
     *
     * @param am activity manager
     * @param packageName name of the package whose background processes will be killed
     */
    @SuppressWarnings("deprecation")
    public  static void killProcesses(ActivityManager am, String packageName) {
        // Needs the KILL_BACKGROUND_PROCESSES permission; without it the call throws
        // SecurityException.
        am.killBackgroundProcesses(packageName);
    }
}
