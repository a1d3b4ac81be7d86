package app.core;

/** Whether a recovery code is stored and still waits to be sent to the portal. */
public final class RecoveryCodeState {
    private static volatile boolean pending;

    private RecoveryCodeState() {
    }

    public static void setPending() {
        pending = true;
    }

    public static void clearPending() {
        pending = false;
    }
}
