/*
 * A single-method callback that receives a Thread, usable as a lambda.
 */
package app.core;

public interface ThreadCreationListener {
    void onThreadCreated(Thread thread);
}
