package app.core;

/**
 * Outcome of a sound alarm run (SoundAlarm / AlarmRunnable).
 */
public interface ResultCallback {
    void onSuccess();

    void onFailure();

    void onCancelled();
}
