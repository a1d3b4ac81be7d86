package common;

import android.content.Context;

import com.evvania.kmsshared.KMSApplication;

/** Runs the application's initialisation off the main thread. */
public class BackgroundTask implements Runnable {
    public BackgroundTask(Context context, boolean justThread) {
    }

    @Override
    public void run() {
        KMSApplication.getInstance().initInBackground();
    }
}
