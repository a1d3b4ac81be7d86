package app.core;

/** The lock timer's pending flag, set by the activation steps as they complete. */
public final class ScreenLockTimer {
    private static boolean pending;

    private ScreenLockTimer() {
    }

    public static void setPending() {
        pending = true;
    }

    public static void clearPending() {
        pending = false;
    }
}
