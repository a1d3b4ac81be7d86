package app.core;

/**
 * Receives the enabled state each time it changes from the last value seen.
 */
public interface AccessibilityStateListener2 {
    void onStateChanged(boolean state);
}
