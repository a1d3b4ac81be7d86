/*
 * Three no-argument callbacks, flush, onComplete and onFailed.
 */
package app.core;

public interface SyncListener {
    void flush();

    void onComplete();

    void onFailed();
}
