package app.core;

/** Told when an operation has succeeded (onEvent) or failed with an error code (onEventCode). */
public interface EventListener2 {
    void onEvent();

    void onEventCode(int code);
}
