/*
 * Callbacks for licence errors, results, state and status changes.
 */
package app.core;

public interface LicenseListener {
    public void onError(int errId1, int reason, String msg);

    public void onResult(int result);

    public void onState(int state);

    public void onStatus(int status);

    public void onResult(int result, LicenseResult response);
}
