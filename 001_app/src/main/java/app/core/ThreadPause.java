package app.core;

/** The wait between retries of a failed contacts batch (ContactsBackup): longer after each try. */
public final class ThreadPause {
    private ThreadPause() {
    }

    public static void throttle(int retries) {
        try {
            Thread.sleep(100L * (retries + 1));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
