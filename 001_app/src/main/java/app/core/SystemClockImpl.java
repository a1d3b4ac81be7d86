/*
 * Clock backed by SystemClock for time since boot and by System for wall-clock and nanosecond
 * time, served as one lazily created shared instance.
 */
package app.core;

import android.os.SystemClock;

public final class SystemClockImpl implements Clock {

    private static SystemClockImpl instance;

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized Clock getInstance() {
        if (instance == null) {
            instance = new SystemClockImpl();
        }
        return instance;
    }

    @Override
    public long elapsedRealtime() {
        return SystemClock.elapsedRealtime();
    }

    @Override
    public long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    @Override
    public long nanoTime() {
        return System.nanoTime();
    }
}
