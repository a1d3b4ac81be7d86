/*
 * Declares a single no-argument refresh callback for implementers to supply.
 */
package app.core;

public interface Refreshable2 {
    void refresh();
}
