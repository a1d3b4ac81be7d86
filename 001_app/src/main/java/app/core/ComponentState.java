package app.core;

/**
 * State a component is attached with (Lifecycle.attach); callers use no member of it.
 */
public interface ComponentState {
}
