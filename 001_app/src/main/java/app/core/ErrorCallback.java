/*
 * Outcome per entry: success with the entry, or failure with an integer code.
 */
package app.core;

public interface ErrorCallback {

    void onSuccess(String entry);

    void onFailure(String entry, int errorCode);
}
