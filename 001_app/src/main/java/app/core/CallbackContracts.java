package app.core;

/**
 * Marker type of ResultHolder; no caller uses a member of it.
 */
public interface CallbackContracts {
}
