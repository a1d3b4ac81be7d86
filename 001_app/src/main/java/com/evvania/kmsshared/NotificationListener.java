package com.evvania.kmsshared;

/**
 * Told of each message the notifier shows.
 */
public interface NotificationListener {
    void onMessage(String message);
}
