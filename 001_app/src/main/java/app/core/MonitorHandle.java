package app.core;

/**
 * Callback contract: reset, a state query, and result and completion notifications.
 */
public interface MonitorHandle {
    void reset();

    int getState();

    void onResult(int result);

    void onDone();

    /** Holds the caller until the user's decision arrives (onResult, onDone or reset). */
    void pause();
}
