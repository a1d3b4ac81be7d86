/*
 * Declares the callbacks a licensing flow uses to report progress, status, results, messages,
 * errors, completion and dismissal.
 */
package app.core;

public interface LicenseListener2 {

    void onProgress(int view);
    HostActivity getStatusInfo();
    void setStatusCode(int what);
    void refresh2();
    void onLicenseResult(int licenseResultCode);
    void showMessage(String string);
    void onComplete();
    void onError(int error);
    void onDismiss();
}
