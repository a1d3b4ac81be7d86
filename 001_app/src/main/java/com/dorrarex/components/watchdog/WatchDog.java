package com.dorrarex.components.watchdog;

import android.content.Context;

import app.core.WatchDogTask;

/**
 * Keeps the engine's services running for the antivirus. Here the services run in the app's own
 * process (app.core.ScanBackend), so watching them ends when the process ends: the watchdog only
 * records the folders it was started with and that it runs.
 */
public final class WatchDog {
    /** The watchdog's native library, looked for in the native library folder. */
    public static final String FILE_NAME = "libwatchdog.so";

    private static volatile WatchDog sInstance;

    private final String nativePath;
    private final String cachePath;
    private final String dataPath;
    private volatile boolean watching;

    private WatchDog(String nativePath, String cachePath, String dataPath) {
        this.nativePath = nativePath;
        this.cachePath = cachePath;
        this.dataPath = dataPath;
    }

    /** Starts the watchdog once per process. */
    public static synchronized void 難經本義(Context context, String nativePath, String cachePath, String dataPath) {
        if (sInstance == null) {
            sInstance = new WatchDog(nativePath, cachePath, dataPath);
            new Thread(new WatchDogTask(sInstance)).start();
        }
    }

    /** The services answer as soon as the process runs. */
    public static void waitForSignal(WatchDog dog) {
    }

    public static void startWatching(WatchDog dog) {
        dog.watching = true;
    }
}
