package app.core;

import android.app.Service;

import com.dorrarex.kashell.remote.IKashellRemoteService;
import com.dorrarex.kashell.remote.ILicenseRemoteServiceCallback;
import com.dorrarex.kashell.remote.IScanRemoteServiceCallback;
import com.dorrarex.kashell.remote.IUpdateRemoteServiceCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * The program as KashellRemoteService's clients see it: the licence through
 * LicenseServiceHandler, scans through ScanEventRelay and database updates through
 * UpdateEventRelay, each with the clients' callbacks; state and counters from the scan controls.
 */
public class RemoteServiceImpl extends IKashellRemoteService.Stub {
    private final Service service;
    private final LicenseServiceHandler licenseHandler = new LicenseServiceHandler();
    private final ScanEventRelay scanRelay = new ScanEventRelay();
    private final UpdateEventRelay updateRelay = new UpdateEventRelay();
    /** The licence key, or the file holding it, last handed over by setSetting. */
    private volatile String setting = "";

    public RemoteServiceImpl(Service service) {
        this.service = service;
    }

    @Override
    public int getState() {
        return this.licenseHandler.getLicenseState();
    }

    @Override
    public String getSetting() {
        return this.setting;
    }

    /** Hands a licence key (or a file holding one) to the program's activation. */
    @Override
    public void setSetting(String src) {
        this.setting = src;
        this.licenseHandler.loadLicenseFile(src);
    }

    @Override
    public void registerLicenseCallback(ILicenseRemoteServiceCallback callback) {
        this.licenseHandler.registerCallback(callback);
    }

    @Override
    public void unregisterLicenseCallback(ILicenseRemoteServiceCallback callback) {
        this.licenseHandler.unregisterCallback(callback);
    }

    @Override
    public void refresh() {
        this.licenseHandler.startLicenseCheck();
    }

    /** Sends the last update state to the update callbacks again. */
    @Override
    public void sync() {
        this.updateRelay.broadcastLastState();
    }

    @Override
    public void shutdown() {
        this.scanRelay.stopScan();
        this.updateRelay.cancelUpdate();
    }

    /** The antivirus engine is in none of the states AntivirusController.isReady accepts. */
    @Override
    public boolean isAbnormal() {
        return !AppRoot.getAntivirusController().isReady();
    }

    @Override
    public boolean isActive() {
        return AppRoot.getLicenseSource().isActive();
    }

    @Override
    public int getMode() {
        return AppRoot.getAntivirusController().getMonitorMode().ordinal();
    }

    /** The last scan's report. */
    @Override
    public List<String> getItems() {
        List<String> items = new ArrayList<>();
        items.add(ScanControl.getLastReport());
        return items;
    }

    @Override
    public void registerScanCallback(IScanRemoteServiceCallback callback) {
        this.scanRelay.registerCallback(callback);
    }

    @Override
    public void unregisterScanCallback(IScanRemoteServiceCallback callback) {
        this.scanRelay.unregisterCallback(callback);
    }

    /** Updates the databases from the default source. */
    @Override
    public void update() {
        this.updateRelay.startUpdate("");
    }

    @Override
    public void registerUpdateCallback(IUpdateRemoteServiceCallback callback) {
        this.updateRelay.registerCallback(callback);
    }

    @Override
    public void unregisterUpdateCallback(IUpdateRemoteServiceCallback callback) {
        this.updateRelay.unregisterCallback(callback);
    }

    /** Stops the scan started by startTask. */
    @Override
    public void stopTask(String taskClassName) {
        this.scanRelay.stopScan();
    }

    @Override
    public int getCount() {
        return ScanControl.getThreatCount();
    }

    @Override
    public int getStatus() {
        return ScanControl.isScanRunning() ? 1 : 0;
    }

    @Override
    public String getName() {
        return this.service.getPackageName();
    }

    @Override
    public void resetState() {
        ScanControl.cancel();
    }

    /** Scans the given path, reporting to the scan callbacks. */
    @Override
    public void startTask(String taskClassName) {
        this.scanRelay.startScan(taskClassName);
    }

    /** Starts the program's quick scan. */
    @Override
    public void start() {
        AppRoot.getAntivirusController().startQuickScan(false);
    }
}
