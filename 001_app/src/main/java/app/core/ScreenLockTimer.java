package app.core;

import android.app.Activity;
import android.os.SystemClock;

/**
 * Times how long the program has been out of sight, for the secret code: the screens count
 * themselves in on resume (handleState) and out on pause (release). Once none has been in front
 * for a minute, the code is asked again (shouldLock), unless a flow the program started outside
 * itself (a purchase, an activation, the system screen after the secret code step) is pending; that
 * flow ends when a screen of the program comes back. A screen that comes back after a minute keeps
 * asking until the right code is entered (unlock).
 */
public final class ScreenLockTimer {
    private static final long LOCK_TIMEOUT_MS = 60L * 1000L;
    private static int activeCount;
    private static long releasedAt;
    private static boolean pending;
    private static boolean locked;

    private ScreenLockTimer() {
    }

    public static synchronized void handleState(Activity activity) {
        // The code screens (not ready) are not counted: they do not count themselves out on
        // pause either (MenuActivity.onPause).
        if (activity instanceof ReadyCheck && !((ReadyCheck) activity).isReady()) {
            return;
        }
        if (isAwayTooLong()) {
            locked = true;
        }
        pending = false;
        activeCount++;
    }

    public static synchronized void release() {
        if (activeCount > 0) {
            activeCount--;
        }
        if (activeCount == 0) {
            releasedAt = SystemClock.elapsedRealtime();
        }
    }

    public static synchronized int getActiveCount() {
        return activeCount;
    }

    public static synchronized boolean shouldLock() {
        return locked || isAwayTooLong();
    }

    private static boolean isAwayTooLong() {
        return !pending && activeCount == 0 && releasedAt != 0L
                && SystemClock.elapsedRealtime() - releasedAt >= LOCK_TIMEOUT_MS;
    }

    /** The right secret code was entered: nothing is asked until the program is away a minute again. */
    public static synchronized void unlock() {
        locked = false;
        releasedAt = 0L;
    }

    public static synchronized void setPending() {
        pending = true;
    }

    public static synchronized void clearPending() {
        pending = false;
    }
}
