/*
 * Single-method contract for handing a Runnable request over to be executed.
 */
package app.core;

public interface Dispatcher {
    void execute(Runnable request);
}
