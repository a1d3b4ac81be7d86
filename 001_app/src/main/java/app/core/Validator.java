/*
 * Single-method check that maps a PendingEntriesProvider to an int status.
 */
package app.core;

public interface Validator {
    int validate(PendingEntriesProvider context);
}
