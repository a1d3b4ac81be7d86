package app.core;

/** Holds the listener type registered for one channel path. */
public interface TypedListenerHost {

    /** A listener kept for one channel path. */
    interface Listener {
    }
}
