package app.core;

/**
 * Two boolean state queries with no arguments.
 */
public interface StateQuery {
    boolean isActive();
    boolean isAvailable();
}
