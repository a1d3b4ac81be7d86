/*
 * Receives the result of PermissionChecker.handleResult: a stop check for each denial and, unless
 * stopped, one final outcome.
 */
package app.core;

public interface PermissionCallback {
    boolean shouldStop(String permission);
    void onEmpty();
    void onDenied(String[] denied);
    void onAllGranted();
}
