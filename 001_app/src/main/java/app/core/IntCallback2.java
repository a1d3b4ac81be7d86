package app.core;

/**
 * The scheduler of the components' timed work, by client id: onEvent when a client has work
 * scheduled, onChanged when it has none left.
 */
public interface IntCallback2 {
    void onEvent(int clientId);

    void onChanged(int clientId);
}
