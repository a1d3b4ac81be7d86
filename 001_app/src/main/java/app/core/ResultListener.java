/*
 * Two callbacks: onReady, or onFailed carrying an integer code.
 */
package app.core;

public interface ResultListener {
    void onFailed(int code);

    void onReady();
}
