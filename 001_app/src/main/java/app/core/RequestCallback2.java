package app.core;

/**
 * The listener an authorization request (AuthHandler.authorize) reports to; no member of it is
 * used.
 */
public interface RequestCallback2 {
}
