/*
 * Keeps the current scan and bases-update state of the antivirus and starts and cancels scans; it
 * also switches the real-time monitor between Disabled, Extended and Recommended modes. Once
 * subscribe has registered it, onEvent receives each AntivirusEventMessage. Under one lock it
 * derives a new ScanStatus or BasesUpdateState, stores it and reposts it as a state-changed event.
 * setMonitorMode persists a new mode, applies it through applyMonitorMode if the antivirus is
 * initialized, and announces it. doStart starts the installation monitor and, in Recommended mode,
 * the downloads buffer.
 */
package app.core;

import com.norsavia.antivirus.AntivirusInstance;
import com.norsavia.antivirus.Scanner;
import com.evvania.antivirus.AntivirusEventType;
import com.evvania.antivirus.AntivirusScanType;
import com.evvania.antivirus.AntivirusStateType;
import com.evvania.antivirus.AvSynchronizedQueue;
import com.evvania.antivirus.KmsAppInstallationMonitor;
import com.evvania.antivirus.MonitorMode;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.Utils;
import com.evvania.kmsshared.settings.AvSettings;
import com.evvania.kmsshared.settings.ServiceLocator;
import com.evvania.permissions.KisaComponent;

public final class AntivirusServiceImpl extends BaseKisaComponent implements AntivirusController, EventListener<AntivirusEventMessage> {
    private static final byte[] STRING_DATA = {28, 24, -5, 61, -5, 5, 62, -58, -5, -11, -3, -3, 68, -71, 14, 0, -15,
            -27, 1, -5, -3, -10, 7, 76, -79, -4, -1, 3, -13, 3, -5, 80, -79, -4, 9, -3, 66};
    private static int decoderSeed = 185;
    private KmsAppInstallationMonitor installationMonitor;
    private VirusDetectionHandler installFilter;
    /**
     * Guards the scan and bases state switches in onEvent and their getters, plus the lazy load
     * and change of monitorMode. applyMonitorMode synchronizes on this instead, which is a
     * different monitor.
     */
    private final Object lock;
    /**
     * Keeps startMonitor and stopMonitor from enabling or disabling the installation monitor
     * twice.
     */
    private volatile boolean monitorEnabled;
    private DownloadsWatcher monitorBuffer;
    /**
     * Null means the mode has not yet been loaded from storage options; getMonitorMode fills it in
     * on first use.
     */
    private volatile MonitorMode monitorMode;
    private AvSynchronizedQueue scanQueue;
    private ScanWorker scanResultTracker;
    private volatile ScanStatus scanState;
    private volatile BasesUpdateState basesState;
    private BlockListenerRegistry settings;

    public AntivirusServiceImpl() {
        super(KisaComponent.AV);
        // Both states start non-null, so getState and getBasesState have a value before any event
        // arrives.
        this.scanState = ScanStatus.idleState();
        this.basesState = BasesUpdateState.stoppedState();
        this.monitorMode = null;
        this.lock = new Object();
        this.installFilter = new VirusDetectionHandler();
    }

    @Override
    public void subscribe(EventBus eventBus) {
        eventBus.register(AntivirusEventMessage.class, this);
    }

    @Override
    public boolean isRunning() {
        boolean z;
        // The read takes the same lock as the writes in onEvent, so it never sees a state that is
        // halfway through a switch.
        synchronized (this.lock) {
            z = this.scanState.getState() == AntivirusStateType.Running;
        }
        return z;
    }

    @Override
    public ScanStatus getState() {
        ScanStatus scanStatus;
        synchronized (this.lock) {
            scanStatus = this.scanState;
        }
        return scanStatus;
    }

    @Override
    public BasesUpdateState getBasesState() {
        BasesUpdateState basesUpdateState;
        synchronized (this.lock) {
            basesUpdateState = this.basesState;
        }
        return basesUpdateState;
    }

    @Override
    public boolean startQuickScan(boolean z) {
        Scanner createScanner = KMSApplication.getAntivirus().createScanner();
        int scanFlag = AntivirusScanType.Quick.getScanFlag();
        byte b = STRING_DATA[15];
        // Quick and full scans differ only in the scan flag. A non-null result from startScan
        // counts as started, and z is passed through unchanged.
        return ScanControl.startScan(createScanner, scanFlag, decodeString(b, b | 0x43, STRING_DATA[15]).intern(), true, z,
                this.settings) != null;
    }

    @Override
    public boolean startFullScan(boolean z) {
        Scanner createScanner = KMSApplication.getAntivirus().createScanner();
        int scanFlag = AntivirusScanType.Full.getScanFlag();
        byte b = STRING_DATA[15];
        return ScanControl.startScan(createScanner, scanFlag, decodeString(b, b | 0x43, STRING_DATA[15]).intern(), true, z,
                this.settings) != null;
    }

    @Override
    public boolean isReady() {
        int status = KMSApplication.getInstance().getAntivirusStatus();
        // Only these three status codes count as ready; any other code reports not ready.
        return status == 0 || status == -2 || status == 1;
    }

    @Override
    public void cancelScan() {
        ScanControl.cancel();
    }

    @Override
    public void refreshBases() {
        KMSApplication.getInstance().requestBasesUpdate();
    }

    private void setScanState(ScanStatus scanStatus) {
        this.scanState = scanStatus;
        // This is called only from onEvent while the lock is held, so the event is posted before
        // the lock is released.
        AppRoot.getSettings().post(AntivirusEventType.ServiceStateChanged.newEvent(scanStatus));
    }

    private void setBasesState(BasesUpdateState basesUpdateState) {
        this.basesState = basesUpdateState;
        AppRoot.getSettings().post(AntivirusEventType.BasesUpdateStateChanged.newEvent(basesUpdateState));
    }

    @Override
    public void setSettings(BlockListenerRegistry blockListenerRegistry) {
        this.settings = blockListenerRegistry;
    }

    @Override
    public BlockListenerRegistry getSettings() {
        return this.settings;
    }

    @Override
    public MonitorMode getMonitorMode() {
        // Double-checked lazy load: the volatile field lets the first unlocked check skip the lock
        // once a mode is set. The stored offset holds the mode id that persistMonitorMode writes.
        if (this.monitorMode == null) {
            synchronized (this.lock) {
                if (this.monitorMode == null) {
                    this.monitorMode = MonitorMode.getById(OptionRegistry.getStorageOptions().getOffset());
                }
            }
        }
        return this.monitorMode;
    }

    @Override
    public void setMonitorMode(MonitorMode monitorMode) {
        synchronized (this.lock) {
            // getMonitorMode re-enters the same lock and loads the mode if needed before
            // comparing. Setting the current mode again does nothing, including no event.
            if (getMonitorMode() != monitorMode) {
                this.monitorMode = monitorMode;
                persistMonitorMode(monitorMode);
                // While the antivirus is not initialized, the new mode is only stored and
                // announced, not applied.
                if (KMSApplication.getAntivirus().isInitialized()) {
                    applyMonitorMode(monitorMode);
                }
                ProtectionNotifier.refresh();
                AppRoot.getSettings().post(AntivirusEventType.MonitorModeChanged.newEvent(monitorMode));
            }
        }
    }

    private void persistMonitorMode(MonitorMode monitorMode) {
        DisplaySettings storageOptions = OptionRegistry.getStorageOptions();
        PulseSettings displayOptions = OptionRegistry.getDisplayOptions();
        // The offset still holds the previous mode id here, so it is copied into the display
        // options' rate before being overwritten.
        displayOptions.setRate(storageOptions.getOffset());
        displayOptions.saveAll();
        synchronized (DisplaySettings.class) {
            storageOptions.setOffset(monitorMode.getId());
            storageOptions.saveAll();
        }
        // Runs after both option sets are saved.
        TaskManagerImpl.getInstance().pause();
    }

    @Override
    public void onEvent(AntivirusEventMessage antivirusEventMessage) {
        synchronized (this.lock) {
            // Each case calls only the getter that matches its own type, so requireValue inside
            // that getter is always satisfied. Event types without a case, BasesUpdateFailed among
            // them, change no state.
            switch (antivirusEventMessage.getValue()) {
                case ScanStarted:
                    setScanState(ScanStatus.running());
                    break;
                case ScanProgressCalculated:
                    setScanState(this.scanState.withTotalObjects(antivirusEventMessage.getCalculatedProgress()));
                    break;
                case ScanObjectCountChanged:
                    setScanState(this.scanState.withObjectCount(antivirusEventMessage.getObjectCount()));
                    break;
                case ScanProgressChanged:
                    setScanState(this.scanState.withProcessedObjects(antivirusEventMessage.getProgress()));
                    break;
                case ScanVirusDetected:
                    setScanState(this.scanState.withThreat(antivirusEventMessage.getVirusInfo()));
                    break;
                case ScanStartedForFile:
                    setScanState(this.scanState.withScannedPath(antivirusEventMessage.getScannedFilePath()));
                    break;
                case ScanFinished:
                    setScanState(this.scanState.withFinished(antivirusEventMessage.getScanFinishedValue()));
                    break;
                case ScanNewObjectAppeared:
                    // Only a false payload advances the scan by one progress step; a true payload
                    // leaves the state unchanged.
                    if (!antivirusEventMessage.isNewObjectAppeared()) {
                        setScanState(this.scanState.withProgressStep());
                        break;
                    } else {
                        break;
                    }
                case BasesUpdateStarted:
                    setBasesState(BasesUpdateState.startedState(antivirusEventMessage.getBasesUpdateReason()));
                    break;
                case BasesUpdateProgressChanged:
                    setBasesState(this.basesState.withProgress(antivirusEventMessage.getBasesUpdateProgress()));
                    break;
                case BasesUpdateFinished:
                    // The state is marked stopped before the outcome is read. A null outcome makes
                    // isBasesUpdateSuccessful throw while the lock is still held.
                    setBasesState(this.basesState.withStopped());
                    if (antivirusEventMessage.isBasesUpdateSuccessful()) {
                        ConfigReader dataStore = AppRoot.getDataStore();
                        byte b = STRING_DATA[15];
                        // After a successful update, a quick scan is started only when the data
                        // store has this key, and false is passed as its flag.
                        if (dataStore.hasKey(decodeString(b, b, -STRING_DATA[28]).intern())) {
                            startQuickScan(false);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        // Rebuilt once the scan's end is in its state, out of the lock, which the rebuild takes
        // under the issues' own.
        if (antivirusEventMessage.getValue() == AntivirusEventType.ScanFinished) {
            AppRoot.getStateMonitor().refresh();
        }
    }

    @Override
    public void setSkipRiskwareAdware(boolean z) {
        // Before startMonitor first runs the monitor is null, so the call is dropped; startMonitor
        // later reads base option 8 itself.
        if (this.installationMonitor != null) {
            this.installationMonitor.setSkipRiskwareAdware(z);
        }
    }

    @Override
    public MonitorHandle getMonitorHandle() {
        return this.monitorBuffer;
    }

    public synchronized void applyMonitorMode(MonitorMode monitorMode) {
        // Disabled drops the buffer and stops the monitor, Extended runs the monitor without a
        // buffer, and Recommended runs both. Any other mode throws.
        switch (monitorMode) {
            case Disabled:
                releaseMonitorBuffer();
                stopMonitor();
                break;
            case Extended:
                releaseMonitorBuffer();
                startMonitor();
                break;
            case Recommended:
                createMonitorBuffer();
                startMonitor();
                break;
            default: {
                byte b = STRING_DATA[18];
                int i = b | 0x1c;
                throw new RuntimeException(decodeString(b, i, i & 0x76).intern());
            }
        }
    }

    public void createMonitorBuffer() {
        if (this.monitorBuffer == null) {
            // Java evaluates arguments left to right, so the queue exists before ensureScanTracker
            // hands it to a new ScanWorker.
            this.monitorBuffer = new DownloadsWatcher(ensureScanQueue(), ensureScanTracker());
        }
    }

    public void startMonitor() {
        if (this.installationMonitor == null) {
            this.installationMonitor = new KmsAppInstallationMonitor(KMSApplication.getInstance());
        }
        if (!this.monitorEnabled) {
            this.installationMonitor.setScanUdsAllow(true);
            // Base option 8 true means riskware and adware are not skipped, so its value is
            // negated here.
            this.installationMonitor.setSkipRiskwareAdware(!((Boolean) OptionRegistry.getBaseOptions().getValue(8)).booleanValue());
            this.installationMonitor.enable(this.installFilter, null);
            // Set only after enable returns, so an exception from enable leaves the flag false.
            this.monitorEnabled = true;
        }
    }

    public void stopMonitor() {
        if (this.installationMonitor != null && this.monitorEnabled) {
            this.installationMonitor.disable();
            this.monitorEnabled = false;
        }
    }

    private ScanWorker ensureScanTracker() {
        if (this.scanResultTracker == null) {
            this.scanResultTracker = new ScanWorker(this.scanQueue);
        }
        return this.scanResultTracker;
    }

    private AvSynchronizedQueue ensureScanQueue() {
        if (this.scanQueue == null) {
            this.scanQueue = new AvSynchronizedQueue();
        }
        return this.scanQueue;
    }

    private void releaseMonitorBuffer() {
        if (this.monitorBuffer != null) {
            // The monitors are stopped before the reference is cleared, so the next
            // createMonitorBuffer builds a fresh buffer; the queue and tracker are kept and
            // reused.
            this.monitorBuffer.stopMonitors();
            this.monitorBuffer = null;
        }
    }

    /** The protection level the settings screen sets: the monitor's scan mode. */
    public void setProtectionLevel(int level) {
        setMonitorScanMode2(level);
    }

    /**
     * The settings panel hands the riskware check's opposite: true skips riskware and adware (as base option 8 false does),
     * in the new-app monitor and, as the older antivirus screen hands its check, in the running storage monitor.
     */
    public void setAdwareEnabled(boolean skip) {
        setSkipRiskwareAdware(skip);
        int flags = ((AvSettings) ServiceLocator.getInstance().get(5)).scanMode;
        // When skip is true, bit 0x800 is ORed into the scanMode flags, so 0x10 becomes 0x810.
        // When skip is false the flags are passed unchanged, so a 0x800 already present stays set.
        KMSApplication.setMonitorOption(0, skip ? flags | 0x800 : flags);
    }

    @Override
    public void setMonitorScanMode2(int i) {
        // Bit 16 is always added, so a level of 3 is sent as 19.
        AntivirusInstance.getInstance().setMonitorScanMode(i | 16);
    }

    @Override
    protected void doStart() {
        // The monitor starts only when the app monitoring state is non-zero. Only Recommended mode
        // creates the buffer, and nothing is stopped here.
        if (Utils.getAppMonitoringState() != 0) {
            startMonitor();
        }
        switch (getMonitorMode()) {
            case Recommended:
                createMonitorBuffer();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean isActive() {
        return true;
    }

    @Override
    public String[] getPackageNames() {
        // Returns null rather than an empty array.
        return null;
    }

    // Decodes an obfuscated string from STRING_DATA.
    private static String decodeString(int indexKey, int valueKey, int lengthKey) {
        // The keys map linearly to a start index, a first character value and an output length.
        // Each later character is the previous one minus the next table byte minus 2.
        int index = indexKey * 13 + 4;
        int value = 114 - valueKey;
        int length = lengthKey + 1;
        byte[] data = STRING_DATA;
        int pos = 0;
        byte[] out = new byte[length];
        int last = length - 1;
        if (data == null) {
            value = index + -value - 2;
            index++;
        }
        while (true) {
            out[pos] = (byte) value;
            // Post-increment compares the old position, so exactly length characters are written
            // before the String is built.
            if (pos++ == last) {
                return new String(out, 0);
            }
            value = value + -data[index] - 2;
            index++;
        }
    }
}
