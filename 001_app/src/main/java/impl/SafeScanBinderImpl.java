/*
 * Forwards bound clients' scan requests to the antivirus controller from AppRoot. The controller
 * is looked up on every call rather than kept, and the service given to the constructor is not
 * stored.
 */
package impl;

import android.app.Service;

import com.dorrarex.kashell.safescan.ISafeScanRemoteService;

import app.core.AppRoot;

/**
 * Lets bound clients start, cancel and watch the program's quick scan.
 */
public class SafeScanBinderImpl extends ISafeScanRemoteService.Stub {

    public SafeScanBinderImpl(Service service) {
    }

    @Override
    public void startScan() {
        AppRoot.getAntivirusController().startQuickScan(false);
    }

    @Override
    public void cancelScan() {
        AppRoot.getAntivirusController().cancelScan();
    }

    @Override
    public boolean isScanning() {
        return AppRoot.getAntivirusController().isRunning();
    }
}
