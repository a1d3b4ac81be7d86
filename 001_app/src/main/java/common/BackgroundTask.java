/*
 * Runs the application's background initialization on whatever thread executes this task.
 */
package common;

import android.content.Context;

import com.evvania.kmsshared.KMSApplication;

/** Runs the application's initialisation off the main thread. */
public class BackgroundTask implements Runnable {
    private final Context context;
    private final boolean justThread;

    public BackgroundTask(Context context, boolean justThread) {
        this.context = context;
        this.justThread = justThread;
    }

    @Override
    public void run() {
        // This goes through the KMSApplication singleton, so the application instance must exist
        // before run is called.
        KMSApplication.getInstance().initInBackground();
    }
}
