/*
 * Declares a single callback, onShown, that receives a long message id.
 */
package app.core;

public interface MessageCallback {
    void onShown(long messageId);
}
