/*
 * Single-method check that reports whether something is ready.
 */
package app.core;

public interface ReadyCheck {
    boolean isReady();
}
