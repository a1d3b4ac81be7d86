package app;

import com.dorrarex.kashell.scan.IScanRemoteService;
import com.dorrarex.kashell.scan.IScanRemoteServiceCallback;
import com.dorrarex.kashell.scan.ScanRemoteService;

/**
 * The scan service's binder: clients register their callbacks, start a scan of a path (one at a
 * time: a start while a scan runs is ignored) and stop it.
 */
public final class ScanServiceStub extends IScanRemoteService.Stub {
    private final ScanRemoteService service;

    public ScanServiceStub(ScanRemoteService service) {
        this.service = service;
    }

    @Override
    public void registerCallback(IScanRemoteServiceCallback callback) {
        if (callback != null) {
            service.callbacks.register(callback);
        }
    }

    @Override
    public void unregisterCallback(IScanRemoteServiceCallback callback) {
        if (callback != null) {
            service.callbacks.unregister(callback);
        }
    }

    @Override
    public void startScan(String path) {
        ScanRemoteService.ScanTask running = ScanRemoteService.getScanTask(service);
        if (running != null && running.getStatus() != android.os.AsyncTask.Status.FINISHED) {
            return;
        }
        ScanRemoteService.ScanTask task = new ScanRemoteService.ScanTask(this);
        ScanRemoteService.setScanTask(service, task);
        task.execute(path, service);
    }

    @Override
    public void stopScan() {
        AntivirusScanner scanner = ScanRemoteService.getScanner(service);
        if (scanner != null) {
            scanner.stopScan();
        }
    }
}
