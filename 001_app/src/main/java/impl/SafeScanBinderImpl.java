package impl;

import android.app.Service;

import com.dorrarex.kashell.safescan.ISafeScanRemoteService;

import app.core.AppRoot;
import app.core.ScanControl;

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

    /** The scan controller's own state, as RemoteServiceImpl.getStatus reads it. */
    @Override
    public boolean isScanning() {
        return ScanControl.isScanRunning();
    }
}
