/*
 * Callback with no arguments that performs one action when executed.
 */
package app.core;

public interface Action {
    void execute();
}
