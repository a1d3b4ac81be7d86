package com.evvania.activation;

/**
 * The user's answer on the confirmation screen when a subscription key is activated while a
 * commercial licence runs (1 activate, 0 cancel); nothing waits for it yet.
 */
public final class SubscriptionHelper {
    private static final Object lock = new Object();
    private static Integer confirmationResult;

    private SubscriptionHelper() {
    }

    public static void setConfirmationResult(int result) {
        synchronized (lock) {
            confirmationResult = Integer.valueOf(result);
            lock.notifyAll();
        }
    }
}
