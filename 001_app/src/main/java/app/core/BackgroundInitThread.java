/*
 * Runs the shared application instance's background initialization on its own thread once started.
 */
package app.core;

import com.evvania.kmsshared.KMSApplication;

public class BackgroundInitThread extends Thread {
    @Override
    public void run() {
        KMSApplication.getInstance().initInBackground();
    }
}
