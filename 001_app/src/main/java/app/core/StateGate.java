/*
 * Declares enabled and active state queries plus an action that activates the gate.
 */
package app.core;

public interface StateGate {
    boolean isEnabled();

    boolean isActive();

    void activate();
}
