package app.core;

/**
 * Something that may be unavailable for now: a settings panel or pane that cannot be used
 * (feature off, not ready), or a back-key handler that takes the key only while available.
 */
public interface Availability {
    boolean isAvailable();
}
