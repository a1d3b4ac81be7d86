/*
 * Singleton that runs the antivirus engine for the host app. initAntivirus opens the virus-base
 * cache, the quarantine store, the cloud facade and a MountWatcher, and sets `initialized` only at
 * its end. Most public methods then call ensureInitialized or ensureScannerReady and throw
 * IllegalStateException until that has happened. Monitor detections come back through this object
 * as a callback and are passed to the registered listeners. Threats are removed either by deleting
 * files or by taking the user through app uninstall or device-admin screens, with background tasks
 * following the outcome. Monitor modes and state are guarded by the monitor object's lock,
 * listeners by `lock`, and a RecentThreatFilter holds paths the SDK itself touched so the
 * monitor's events for them are not reported.
 */
package app.core;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dorrarex.components.watchdog.WatchDog;
import com.norsavia.NorsaVia;
import com.norsavia.antivirus.Antivirus;
import com.norsavia.antivirus.AppUninstallingHandler;
import com.norsavia.antivirus.MonitorEventListener;
import com.norsavia.antivirus.MonitorItem;
import com.norsavia.antivirus.MonitorSuspiciousEventListener;
import com.norsavia.antivirus.MonitoringListener;
import com.norsavia.antivirus.QuarantineException;
import com.norsavia.antivirus.QuarantineExceptionReason;
import com.norsavia.antivirus.QuarantineItemInfo;
import com.norsavia.antivirus.Scanner;
import com.norsavia.antivirus.SuspiciousThreatType;
import com.norsavia.antivirus.ThreatInfo;
import com.norsavia.antivirus.VirusDbInfo;
import com.norsavia.antivirus.impl.AvObjectScanner;
import com.norsavia.antivirus.impl.ScannerImpl;
import com.norsavia.antivirus.impl.UdsAvailabilityChecker;
import com.norsavia.antivirus.impl.UdsFacade;
import com.norsavia.plugins.impl.KfpStatisticPluginImpl;
import com.norsavia.shared.SdkUtils;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * AntivirusImpl - публичная реализация Antivirus.
 * Управляет: мониторингом файловой системы (MountWatcher),
 * on-access и on-demand сканированием (ScannerImpl),
 * карантином (QuarantineManager) и удалением вредоносных приложений.
 *
 * Паттерн Singleton через getInstance().
 * Реализует также callback-интерфейсы монитора (ThreatCallback),
 * PackageThreatMonitor и LookupActivity (LookupListener).
 */
public final class AntivirusImpl implements Antivirus, ThreatCallback,
        PackageThreatMonitor.ThreatSink, LookupListener {

    /**
     * Byte table read only by decodeString; each message, action or service name is rebuilt from a
     * run of consecutive entries.
     */
    private static final byte[] encodedStrings = new byte[]{
            27, 117, 88, -57, -2, -22, 14, -1, -87, 27, -33, 66, 6, -13, 27, 10, -74, 74, -87, 73,
            0, -17, 0, -71, 63, -4, 15, -17, 11, -86, 67, 9, -6, -5, -80, 10, -13, 11, -6, -9,
            -8, -57, 56, 2, 3, -18, 6, 3, -73, 48, -1, 14, -14, 3, -4, -67, 19, -2, 4,
            -10, 12, -18, 32, -3, -10, -1, -9, 8, -79, 62, 10, 3, -14, 10, -16, 6, 0, -5,
            -86, 70, 2, 3, -18, 10, -7, -16, 8, -79, 80, -2, -22, 16, -18, -1, 14, -14, 10,
            -16, 8, 2, -18, -1, 5, -13, 3, -5, 33, -23, 14, -20, 10, 3, -14, 2, -12,
            -72, 70, 7, -86, 75, -2, 2, -87, 70, 2, -8, 8, -18, -4, -15, -1, -6, 2, -18,
            -5, 14, -14, 3, -4, -29, 18, 1, -11, -72, 74, 5, -5, -2, -87, 63, 0, -72,
            87, -24, 10, -6, -82, 76, 0, -85, 77, -4, 1, -13, 8, -14, 10, -20, -72,
            83, -24, 8, 6, -19, 33, -23, 14, -20, 10, 3, -14, 2, -12, -72, 76, -2, -14,
            10, -20, 16, -14, 3, -4, -81, 67, -8, 5, 0, -10, -4, -45, -29, 70, 2, 3,
            -18, 10, -7, -16, 8, -79, 66, 10, -3, -6, 0, -85, 64, 9, -14, -2, -46, -29,
            33, -23, 14, -20, 10, 3, -14, 2, -12, -72, 76, -2, -14, 10, -20, 16, -14,
            3, -4, -81, 67, -8, 5, 0, -10, -4, -45, -29, 75, -2, 2, -87, 66, 6, -2,
            3, -17, -2, -75, 65, 2, 7, -11, -78, 80, -6, -18, -1, -1, 24, 5, 0, -10,
            -4, -71, 81, -8, -82, 70, 2, -8, 8, -87, 50, 12, 12, -48, 24, -1, -5, 0,
            -2, 27, 10, -74, 74, -87, 79, -16, 12, -5, -12, 10, -20, -72, 45, 14, -1, 5,
            -13, 3, -5, -31, 34, -11, 6, -82, 67, 6, 0, -85, 64, 15, -6, -3, -16, 6,
            3, -87, 62, 12, -3, -7, -6, -9, -5, 16, -14, 3, -4, 32, -3, -10, -1, -9,
            8, -79, 74, -1, -4, -8, 8, -8, 0, -85, 64, 6, -10, -7, 10, -81, 74, -1,
            -14, -2, -72, 83, -24, 8, 6, -19, 24, 5, 0, -10, -4, -71, 81, -8, -82, 70,
            2, -8, 8, -87, 67, 0, 0, -10, -72, 74, -1, -4, -8, 8, -8, 0, -71, 27,
            10, -3, -2, 2, -87, 67, 6, 3, -10, -13, -71, 70, 8, -18, 5, -54, -29, 32,
            -3, -10, -1, -9, 8, -79, 74, -1, -4, -8, 8, -8, 0, -85, 80, -19, -5, 10,
            -81, 74, -1, -14, -2, -72, 83, -24, 8, 6, -19, 1, -23, 14, -20, 10, 3, -14,
            2, -12, 42, 3, -14, 10, -16, 6, 0, -5, -86, 70, 7, -86, 75, -2, 2, -87, 70,
            2, -8, 8, -14, -11, 8, -6, 14, -24, -4
    };
    /**
     * Used only in initAntivirus, shifted left by one to form the start argument of one message.
     */
    private static int decodeOffset = 198;

    /**
     * Created lazily by the synchronized getInstance; the constructor is private, so this is the
     * only instance.
     */
    private static AntivirusImpl instance = null;

    /**
     * Guards monitorListener and suspiciousListener, so onThreat can read both as one consistent
     * pair.
     */
    private final Object lock = new Object();
    private LibraryPaths settings;
    private volatile boolean enabled = true;
    private QuarantineManager quarantineManager;
    private MonitorEventListener monitorListener;
    private volatile MonitoringListener monitoringListener;
    private MonitorSuspiciousEventListener suspiciousListener;
    /**
     * Read and written only while holding the monitor's lock, so it changes together with the
     * watcher's registration.
     */
    private boolean monitorActive;
    /**
     * Defaults for the watcher; passed to MountWatcher in initAntivirus and applied again each
     * time monitoring is switched on.
     */
    private int scanMode = 0;
    private int cleanMode = 2;
    long uninstallProtectionTime = 60000L;
    private AppUninstallingHandler uninstallHandler;
    /**
     * Set when an UnblockDialogTask is posted, so a second removePackage call made while it is set
     * posts no second task.
     */
    volatile boolean uninstallPending = false;
    /**
     * Threat whose uninstall waits for a LookupActivity result; onResult reports it and then
     * clears it.
     */
    volatile ThreatInfo pendingThreat;
    private volatile boolean initialized;
    private ChannelFactory environment;
    private String appId;
    /**
     * Signatures of the host package, read once in initAntivirus and handed to every ScannerImpl.
     */
    Signature[] signatures;
    // Контекст приложения (getApplicationContext), не Activity
    Context appContext;
    /**
     * Null until initAntivirus builds it, and set back to null by releaseResources.
     */
    MountWatcher monitor;
    private UdsFacade udsFacade;
    private PackageThreatMonitor threatRemover;
    /**
     * Paths the SDK has just quarantined or restored; onThreat checks it so that events for those
     * files do not reach the monitor listener.
     */
    private final RecentThreatFilter exclusionFilter = new RecentThreatFilter();
    /**
     * Bound to the main looper in the constructor, so tasks posted to it run on the UI thread.
     */
    Handler mainHandler;

    private AntivirusImpl() {
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Needs appContext, so it works only after initAntivirus. Any failure is swallowed, such as
     * the SecurityException when the kill-background-processes permission is missing, so the
     * uninstall flow goes on even if the process survives.
     */
    final void killProcess(String processName) {
        ActivityManager activityManager = (ActivityManager) appContext.getSystemService(decodeString(encodedStrings[458], encodedStrings[140], 365));
        try {
            activityManager.killBackgroundProcesses(processName);
        } catch (Exception e) {
        }
    }

    /**
     * `initialized` is set only as the last step of a successful initAntivirus, so this rejects
     * both calls made too early and calls after a failed init.
     */
    private void ensureInitialized() {
        if (!this.initialized) {
            throw new IllegalStateException(decodeString(-encodedStrings[5], encodedStrings[286], encodedStrings[20]));
        }
    }

    /**
     * Called in initAntivirus before new objects are opened, so objects left by an earlier failed
     * attempt are released. An unregister failure is only logged, so `monitor` is still cleared.
     */
    private void releaseResources() {
        if (quarantineManager != null) {
            quarantineManager.release();
            quarantineManager = null;
        }
        if (monitor != null) {
            try {
                monitor.unregister();
            } catch (Exception e) {
                e.printStackTrace();
            }
            monitor = null;
        }
    }


    /**
     * Also requires an open quarantine store with protection enabled; every quarantine operation
     * goes through this check.
     */
    private void ensureScannerReady() {
        ensureInitialized();
        if (quarantineManager == null || !quarantineManager.isProtectionEnabled()) {
            throw new IllegalStateException(decodeString(encodedStrings[0] - 1, encodedStrings[316], 352));
        }
    }

    /**
     * Synchronized so that two first calls from different threads still share one instance.
     */
    public static synchronized Antivirus getInstance() {
        if (instance == null) {
            instance = new AntivirusImpl();
        }
        return instance;
    }

    /**
     * Each call builds a new ScannerImpl over the shared environment, app id, bases path, settings
     * and signatures; only the scanner type differs.
     */
    private Scanner newScanner(AvObjectScanner.ScannerType obj) {
        ensureInitialized();
        return new ScannerImpl(this.appContext, this.environment, this.appId, NorsaVia.getPathToBases().getAbsolutePath(), this.settings, this.signatures, obj);
    }

    // Декодирует строку из encodedStrings
    private static String decodeString(int i, int i2, int i3) {
        // Builds a string of 50 - i bytes. The first byte is 115 - i2, and each later byte adds
        // encodedStrings[index] + 3 to the one before it, with index starting at 458 - i3 and
        // rising by one. `length` must be at least 1, because the first store happens before any
        // length check.
        byte[] bArr = encodedStrings;
        int offset = 0;
        int length = 50 - i;
        int index = 458 - i3;
        int value = 115 - i2;
        byte[] bArr2 = new byte[length];
        // The table is a non-null static array, so this branch does not run for the shown callers.
        if (bArr == null) {
            index++;
            value = length + value + 3;
        }
        while (true) {
            bArr2[offset] = (byte) value;
            if (++offset == length) {
                // The high-byte String constructor with 0 maps each byte b to the char (b & 0xff).
                // The result is interned, so repeated calls return the same instance.
                return new String(bArr2, 0).intern();
            }
            byte b = bArr[index];
            index++;
            value = value + b + 3;
        }
    }

    /**
     * Maps a quarantine store result code: 0 returns normally, -6 becomes
     * IllegalArgumentException, 28 becomes a QuarantineException with the NotEnoughDiskSpace
     * reason, and any other code is appended to the message, so -5 ends it with "-5".
     */
    private void checkQuarantineResult(int result) throws QuarantineException {
        switch (result) {
            case -6:
                throw new IllegalArgumentException();
            case 0:
                return;
            case 28:
                throw new QuarantineException(decodeString(encodedStrings[20], encodedStrings[316], encodedStrings[316] | 0xc9), QuarantineExceptionReason.NotEnoughDiskSpace);
            default:
                throw new QuarantineException(decodeString(encodedStrings[20], encodedStrings[316], 284) + result);
        }
    }

    /**
     * Runs once, right after `initialized` is set: it schedules the connectivity work and scans
     * the stored packages.
     */
    private void initSubsystems(Context context) {
        ConnectivityScheduler.schedule(context);
        AppInstallScanner.getInstance().scanStoredPackages(context);
    }

    /**
     * Does nothing when the statistics plugin is not available. The level comes from ThreatRecord
     * and is 0 for any other ThreatInfo, and the event is stamped with the current time.
     */
    private void reportThreatCured(ThreatInfo info, KfpStatisticPluginImpl.ThreatCuredType cured) {
        KfpStatisticPluginImpl kfpStatistic = KfpStatisticPluginImpl.難經本義();
        if (kfpStatistic != null) {
            int level = 0;
            if (info instanceof ThreatRecord) {
                level = ((ThreatRecord) info).getLevel();
            }
            kfpStatistic.難經本義(System.currentTimeMillis(), info.getVirusName(), level, cured);
        }
    }

    /**
     * API level 21 or later; picks between the LookupActivity select intent and the direct admin
     * intent.
     */
    static final boolean isLollipopOrLater = Build.VERSION.SDK_INT >= 21;

    /**
     * The file is deleted only after checkQuarantineResult has accepted the store's result, so a
     * failed store throws and leaves the original in place. The path is marked as seen only while
     * monitoring is active, which keeps the monitor's deletion event from reaching the listener.
     */
    private void quarantineFile(String filePath, String virusName, int level) throws QuarantineException {
        ensureScannerReady();
        boolean it;
        synchronized (monitor) {
            it = this.monitorActive;
        }
        if (it) {
            exclusionFilter.markSeen(filePath, virusName);
        }
        checkQuarantineResult(this.quarantineManager.restoreFile(filePath, virusName));
        deleteFile(filePath);
        StatisticsScheduler.sendThreatCured(virusName, level);
    }

    /**
     * A path that does not exist counts as success. Children are removed depth first, and the
     * first failure stops the walk: with children a and b, a failure on a leaves b and the
     * directory in place and returns false. listFiles is null for plain files, so they go straight
     * to MediaFileDeleter.
     */
    private static boolean deleteRecursively(Context context, File file) {
        if (!file.exists()) {
            return true;
        }
        File[] listFiles = file.listFiles();
        if (listFiles != null && listFiles.length > 0) {
            for (File child : listFiles) {
                boolean deleted = deleteRecursively(context, child);
                if (!deleted) {
                    return deleted;
                }
            }
        }
        return MediaFileDeleter.deleteFile(context, file);
    }

    /**
     * Returns false for an empty or uninstalled package. A package with an active device admin
     * needs a non-null activity to show the deactivation screen, and ActivityLaunchTask then
     * follows that admin on its own thread. Any other package goes through LookupActivity, with
     * this object registered as listener and the threat kept for onResult.
     */
    private boolean uninstallApp(ThreatInfo info, Activity activity) {
        String packageName = info.getPackageName();
        if (StringUtils2.isEmpty(packageName)) {
            return false;
        }
        if (!SdkUtils.isPackageExisted(this.appContext, packageName)) {
            return false;
        }
        killProcess(packageName);
        ComponentName findActiveAdmin = DeviceAdminIntents.findActiveAdmin(this.appContext, packageName);
        if (findActiveAdmin != null) {
            if (activity == null) {
                return false;
            }
            if (isLollipopOrLater) {
                activity.startActivity(LookupActivity.createSelectIntent(activity, packageName));
            } else {
                try {
                    activity.startActivity(DeviceAdminIntents.buildAdminIntent(this.appContext, packageName));
                } catch (SecurityException e) {
                    // On API levels below 21, starting the admin intent may throw
                    // SecurityException; it is only logged and the launch task still starts.
                    e.printStackTrace();
                }
            }
            new Thread(new ActivityLaunchTask(this, findActiveAdmin, packageName, info)).start();
        } else {
            LookupActivity.setListener(this);
            this.pendingThreat = info;
            this.appContext.startActivity(LookupActivity.createLookupIntent(this.appContext, packageName));
        }
        return true;
    }

    /**
     * With isMonitor true, the package must have an active device admin and `context` must be
     * non-null; otherwise the app details screen opens from the application context. The process
     * is killed before either check, even when the call then returns false.
     */
    final boolean removePackage(boolean isMonitor, String packageName, Activity context, boolean callback) {
        boolean hasAdmin = false;
        killProcess(packageName);
        if (isMonitor) {
            if (DeviceAdminIntents.findActiveAdmin(this.appContext, packageName) == null) {
                return false;
            }
            if (isLollipopOrLater) {
                context.startActivity(LookupActivity.createSelectIntent(context, packageName));
            } else {
                try {
                    context.startActivity(DeviceAdminIntents.buildAdminIntent(this.appContext, packageName));
                } catch (SecurityException e3) {
                    e3.printStackTrace();
                    // Set only when the admin intent throws on API levels below 21;
                    // UnblockPollTask receives it as its hasAdmin argument.
                    hasAdmin = true;
                }
            }
        } else {
            if (StringUtils2.isEmpty(packageName)) {
                return false;
            }
            if (!SdkUtils.isPackageExisted(this.appContext, packageName)) {
                return false;
            }
            this.appContext.startActivity(buildDetailsIntent(packageName));
        }
        // Copied once so the dialog task and the poll task get the same handler even if
        // setAppUninstallingHandler runs meanwhile. The poll thread starts whether or not a
        // handler is set.
        AppUninstallingHandler handler = this.uninstallHandler;
        if (callback && handler != null && !this.uninstallPending) {
            mainHandler.post(new UnblockDialogTask(this, handler));
            this.uninstallPending = true;
        }
        new Thread(new UnblockPollTask(this, hasAdmin, packageName, isMonitor, handler, context)).start();
        return true;
    }

    /**
     * Flags 268435456, 32768, 131072 and 1048576 are Intent's FLAG_ACTIVITY_NEW_TASK, CLEAR_TASK,
     * REORDER_TO_FRONT and LAUNCHED_FROM_HISTORY. NEW_TASK is required because callers start it
     * from the application context.
     */
    static Intent buildDetailsIntent(String packageName) {
        Intent intent = new Intent();
        intent.setAction(decodeString(-encodedStrings[5], encodedStrings[140], 423));
        intent.setData(Uri.fromParts(decodeString(encodedStrings[458] + 1, encodedStrings[44], 358), packageName, null));
        intent.addFlags(268435456);
        intent.addFlags(32768);
        intent.addFlags(131072);
        intent.addFlags(1048576);
        return intent;
    }

    /**
     * Existence is checked before deleting, because deleteFile also returns true for a missing
     * path. Without that check, a cure would be counted for a file that was never there.
     */
    private boolean removeFileThreat(ThreatInfo info) {
        boolean exists;
        String fileFullPath = info.getFileFullPath();
        if (TextUtils.isEmpty(fileFullPath)) {
            exists = false;
        } else {
            exists = new File(fileFullPath).exists();
        }
        boolean deleteFile = deleteFile(fileFullPath);
        if (exists && deleteFile) {
            reportThreatCured(info, KfpStatisticPluginImpl.ThreatCuredType.Deleted);
        }
        return deleteFile;
    }

    @Override // com.norsavia.antivirus.Antivirus
    public void addDirectoryToMonitor(String dir, int flag) {
        monitor.addPathWithFlags(dir, flag);
    }

    @Override // com.norsavia.antivirus.Antivirus
    public void addExclusionToMonitor(String path) {
        monitor.addWatchPath(path);
    }

    @Override // com.norsavia.antivirus.Antivirus
    public void addToQuarantine(ThreatInfo threatInfo) throws QuarantineException {
        int level = 0;
        if (threatInfo instanceof ThreatRecord) {
            level = ((ThreatRecord) threatInfo).getLevel();
        }
        quarantineFile(threatInfo.getFileFullPath(), threatInfo.getVirusName(), level);
    }

    @Override // com.norsavia.antivirus.Antivirus
    public void addToQuarantine(String filePath, String virusName) throws QuarantineException {
        quarantineFile(filePath, virusName, 0);
    }

    @Override // com.norsavia.antivirus.Antivirus
    public void clearQuarantine() {
        // Needs the quarantine store to be ready, then hands the work to checkError.
        ensureScannerReady();
        this.quarantineManager.checkError();
    }

    @Override // com.norsavia.antivirus.Antivirus
    public Scanner createScanner() {
        return newScanner(AvObjectScanner.ScannerType.OnDemand);
    }

    @Override // com.norsavia.antivirus.Antivirus
    public AppUninstallingHandler getAppUninstallingHandler() {
        return this.uninstallHandler;
    }

    @Override // com.norsavia.antivirus.Antivirus
    public int getMonitorCleanMode() {
        ensureInitialized();
        return this.cleanMode;
    }

    @Override // com.norsavia.antivirus.Antivirus
    public List<String> getMonitorExclusions() {
        return monitor.getWatchedPaths();
    }

    @Override // com.norsavia.antivirus.Antivirus
    public MonitorEventListener getMonitorListener() {
        synchronized (this.lock) {
            return this.monitorListener;
        }
    }

    @Override // com.norsavia.antivirus.Antivirus
    public int getMonitorScanMode() {
        ensureInitialized();
        return this.scanMode;
    }

    @Override // com.norsavia.antivirus.Antivirus
    public MonitorSuspiciousEventListener getMonitorSuspiciousListener() {
        synchronized (this.lock) {
            return this.suspiciousListener;
        }
    }

    @Override // com.norsavia.antivirus.Antivirus
    public List<MonitorItem> getMonitoredDirectories() {
        return monitor.getItems();
    }

    @Override // com.norsavia.antivirus.Antivirus
    public MonitoringListener getMonitoringListener() {
        return this.monitoringListener;
    }

    @Override // com.norsavia.antivirus.Antivirus
    public List<QuarantineItemInfo> getQuarantineItems(int from, int to) {
        // The store's getDatabaseTime value serves as the item count. Both indices must lie in
        // 0..count-1, so an empty store rejects every request. With from 2 and to 4, three items
        // are requested starting at index 2.
        ensureScannerReady();
        long total = this.quarantineManager.getDatabaseTime();
        if (from >= 0 && from < total && to >= 0 && to < total) {
            if (from <= to) {
                QuarantineCollector collector = new QuarantineCollector();
                this.quarantineManager.registerCallback(collector, from, (to - from) + 1);
                return collector.getQuarantineItems();
            }
            throw new IllegalArgumentException(decodeString(39, encodedStrings[20], encodedStrings[20] | 0x1c6));
        }
        throw new IndexOutOfBoundsException();
    }

    @Override // com.norsavia.antivirus.Antivirus
    public long getQuarantineObjectsCount() throws QuarantineException {
        ensureScannerReady();
        long result = this.quarantineManager.getDatabaseTime();
        // Negative values are store error codes, and checkQuarantineResult throws for all of them,
        // so a negative count is never returned.
        if (result < 0) {
            checkQuarantineResult((int) result);
        }
        return result;
    }

    @Override // com.norsavia.antivirus.Antivirus
    public long getUninstallAppProtectionTime() {
        return uninstallProtectionTime;
    }

    @Override // com.norsavia.antivirus.Antivirus
    public VirusDbInfo getVirusDbInfo() {
        // Without a record count the default VirusDbInfo is returned unfilled. The calendar uses
        // the device's default time zone.
        ensureInitialized();
        CacheFolder.CacheStat stats = CacheFolder.getInstance().getStats();
        VirusDbInfo dbInfo = new VirusDbInfo();
        if (stats.hasCount()) {
            Calendar instance = Calendar.getInstance();
            long timestamp = stats.getTimestamp();
            instance.setTime(new Date(timestamp));
            // Field numbers are Calendar constants: 12 is MINUTE, 11 is HOUR_OF_DAY (0 to 23, as
            // the readers rebuild the date with GregorianCalendar), 5 is DAY_OF_MONTH, 2 is MONTH
            // (0-based, January is 0), 1 is YEAR and 13 is SECOND.
            dbInfo.mMinute = instance.get(12);
            dbInfo.mHour = instance.get(11);
            dbInfo.mDay = instance.get(5);
            dbInfo.mMonth = instance.get(2);
            dbInfo.mYear = instance.get(1);
            dbInfo.mSecond = instance.get(13);
            dbInfo.mRecords = stats.getCount();
            dbInfo.mSize = stats.getSize();
            dbInfo.mKnownThreatsCount = stats.getLastScan();
        }
        return dbInfo;
    }

    @Override // com.norsavia.antivirus.Antivirus
    public synchronized void initAntivirus(Context context, String str, String str2) {
        // Uses a private app directory (mode 0 is MODE_PRIVATE) as the quarantine folder and then
        // delegates.
        initAntivirus(context, str, str2, context.getDir(decodeString(40, encodedStrings[43], encodedStrings[31]), 0).getAbsolutePath());
    }

    @Override // com.norsavia.antivirus.Antivirus
    public synchronized void initAntivirus(Context context, String str, String str2, String str3) {
        // Once initialized, later calls do nothing, even with other arguments. After a failure the
        // flag stays false, so a later call runs the whole sequence again.
        if (!this.initialized) {
            this.appContext = context.getApplicationContext();
            try {
                this.signatures = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            } catch (PackageManager.NameNotFoundException e2) {
                throw new RuntimeException(decodeString(encodedStrings[141], encodedStrings[49], 163), e2);
            }
            String absolutePath = NorsaVia.getPathToBases().getAbsolutePath();
            this.settings = new LibraryPaths(context);
            releaseResources();
            this.environment = new ScanBackend();
            this.appId = str;
            // The WatchDog starts only when the service state holder reports ready.
            if (ServiceStateHolder2.getInstance().isReady()) {
                WatchDog.難經本義(this.appContext, this.settings.getNativePath(), this.settings.getCachePath(), this.settings.getDataPath());
            }
            String validateBases = CacheFolder.open(this.environment, absolutePath, this.settings);
            // A non-null result is an error text; the exception message carries both the bases
            // path and that text.
            if (validateBases != null) {
                throw new IllegalStateException(decodeString(encodedStrings[0] + 1, encodedStrings[49], encodedStrings[49] | 0x18c) + absolutePath + decodeString(encodedStrings[49], -encodedStrings[23], 329) + validateBases);
            }
            this.quarantineManager = QuarantineManager.open(this.environment, str3, this.settings);
            // The value read from the store is discarded.
            if (this.quarantineManager != null && this.quarantineManager.isProtectionEnabled()) {
                this.quarantineManager.getDatabaseTime();
            }
            this.udsFacade = UdsFacade.難經本義(this.environment, absolutePath, this.settings);
            if (this.udsFacade == null) {
                throw new IllegalStateException(decodeString(encodedStrings[0] - 1, encodedStrings[308], 186));
            }
            this.udsFacade.難經本義(AppInfo2.getInstalledAppInfos(context));
            ThreatReportListener listener = new ThreatReportListener();
            // This object receives the monitor's detections through the listener.
            listener.setThreatCallback(this);
            try {
                // Built with the current scan and clean modes and the app's data directory; any
                // failure, including an unknown package, becomes a RuntimeException.
                this.monitor = new MountWatcher(this.scanMode, this.cleanMode, str2, context.getPackageManager().getApplicationInfo(context.getPackageName(), 0).dataDir, context, this.settings, listener);
            } catch (Exception e) {
                throw new RuntimeException(decodeString(-encodedStrings[5], encodedStrings[308], encodedStrings[169] + 1), e);
            }
            if (this.quarantineManager == null || this.monitor == null) {
                throw new IllegalStateException(decodeString(encodedStrings[140], encodedStrings[458], decodeOffset << 1));
            }
            this.threatRemover = new PackageThreatMonitor(this.appContext, this);
            // Set only after every component is in place, so ensureInitialized never lets a
            // half-built instance through.
            this.initialized = true;
            initSubsystems(context);
        }
    }

    @Override // com.norsavia.antivirus.Antivirus
    public boolean isCloudCheckAvailable() {
        return UdsAvailabilityChecker.難經本義();
    }

    @Override // com.norsavia.antivirus.Antivirus
    public boolean isInitialized() {
        return this.initialized;
    }

    @Override // com.norsavia.antivirus.Antivirus
    public boolean isMonitorActive() {
        ensureInitialized();
        boolean z;
        // Read under the monitor's lock, the same lock setMonitorState uses when it changes the
        // flag.
        synchronized (this.monitor) {
            z = this.monitorActive;
        }
        return z;
    }

    @Override // com.norsavia.antivirus.Antivirus
    public boolean removeDeviceAdminThreat(ThreatInfo threatInfo, Activity activity) {
        ensureInitialized();
        // Device-admin route, with the uninstall handler's dialog posted if one is set.
        return removePackage(true, threatInfo.getPackageName(), activity, true);
    }

    @Override // com.norsavia.antivirus.Antivirus
    public void removeDirectoryFromMonitor(String path) {
        monitor.removeTrustedPath(path);
    }

    @Override // com.norsavia.antivirus.Antivirus
    public void removeExclusionFromMonitor(String path) {
        monitor.removePath(path);
    }

    @Override // com.norsavia.antivirus.Antivirus
    public void removeFromQuarantine(String filePath) throws QuarantineException {
        ensureScannerReady();
        // Store result is checked like every other quarantine call; a nonzero code throws.
        checkQuarantineResult(this.quarantineManager.checkFile(filePath));
    }

    @Override // com.norsavia.antivirus.Antivirus
    public boolean removeNonpersitentThreat(ThreatInfo threatInfo, Activity activity) {
        if (threatInfo == null) {
            return false;
        }
        if (threatInfo.isApplication()) {
            return uninstallApp(threatInfo, activity);
        }
        return removeFileThreat(threatInfo);
    }

    @Override // com.norsavia.antivirus.Antivirus
    public boolean removeThreat(ThreatInfo threatInfo) {
        if (threatInfo == null) {
            return false;
        }
        if (threatInfo.isApplication()) {
            // The threat is handed to the package monitor before uninstall starts, then the
            // details-screen route is used.
            threatRemover.addThreat(threatInfo);
            return uninstallPackage(threatInfo.getPackageName());
        }
        return removeFileThreat(threatInfo);
    }

    @Override // com.norsavia.antivirus.Antivirus
    public void restoreFromQuarantine(String filePath) throws QuarantineException {
        restoreFromQuarantine(filePath, null);
    }

    @Override // com.norsavia.antivirus.Antivirus
    public void restoreFromQuarantine(String originalPath, String targetFolder) throws QuarantineException {
        // Linear search over all items for an exact match of mQuarantineName with the given path.
        // Both the destination and the quarantine path are marked as seen, so the monitor's events
        // for this restore are not reported. An empty targetFolder keeps the item's original
        // folder.
        ensureScannerReady();
        QuarantineItemInfo targetItem = null;
        int count = (int) getQuarantineObjectsCount();
        if (count > 0) {
            for (QuarantineItemInfo qName : getQuarantineItems(0, count - 1)) {
                boolean eq = qName.mQuarantineName.equals(originalPath);
                if (eq) {
                    targetItem = qName;
                    break;
                }
            }
        }
        if (targetItem != null) {
            String targetPath = targetItem.mFilePath;
            if (!TextUtils.isEmpty(targetFolder)) {
                targetPath = targetFolder;
            }
            exclusionFilter.markSeen(targetPath + File.separator + targetItem.mFileName, null);
            exclusionFilter.markSeen(originalPath, null);
            checkQuarantineResult(this.quarantineManager.quarantineFile(originalPath, targetPath));
            return;
        }
        // Thrown when no item matches, with the path appended.
        throw new QuarantineException(decodeString(-encodedStrings[315], encodedStrings[49], -encodedStrings[3]) + originalPath);
    }

    @Override // com.norsavia.antivirus.Antivirus
    public void setAppUninstallingHandler(AppUninstallingHandler handler) {
        this.uninstallHandler = handler;
    }

    @Override // com.norsavia.antivirus.Antivirus
    public int setMonitorCleanMode(int mode) {
        ensureInitialized();
        if (mode == 1 || mode == 2) {
            int result;
            synchronized (this.monitor) {
                result = this.cleanMode;
                this.monitor.setMode(mode);
                this.cleanMode = mode;
            }
            return result;
        }
        throw new IllegalArgumentException(decodeString(encodedStrings[140], encodedStrings[458], 115));
    }

    @Override // com.norsavia.antivirus.Antivirus
    public MonitorEventListener setMonitorListener(MonitorEventListener listener) {
        MonitorEventListener o;
        // Swapped under `lock`, so the old listener is returned atomically.
        synchronized (this.lock) {
            o = this.monitorListener;
            this.monitorListener = listener;
        }
        return o;
    }

    @Override // com.norsavia.antivirus.Antivirus
    public int setMonitorScanMode(int mode) {
        ensureInitialized();
        if (mode == 0 || (mode & 215) != 0) {
            int result;
            synchronized (this.monitor) {
                result = this.scanMode;
                this.monitor.setLevel(mode);
                this.scanMode = mode;
            }
            return result;
        }
        throw new IllegalArgumentException(decodeString(encodedStrings[56], encodedStrings[458], encodedStrings[458] - 3));
    }

    @Override // com.norsavia.antivirus.Antivirus
    public void setMonitorState(boolean enabled) {
        ensureInitialized();
        synchronized (this.monitor) {
            if (enabled) {
                this.exclusionFilter.clear();
                this.monitor.setMode(this.cleanMode);
                this.monitor.setLevel(this.scanMode);
                this.monitor.register();
            } else {
                this.monitor.unregister();
            }
            this.monitorActive = enabled;
        }
    }

    @Override // com.norsavia.antivirus.Antivirus
    public void setMonitorStateSync(boolean z) {
        setMonitorState(z);
        if (z) {
            synchronized (this.monitor) {
                this.monitor.awaitActive();
            }
        }
    }

    @Override // com.norsavia.antivirus.Antivirus
    public MonitorSuspiciousEventListener setMonitorSuspiciousListener(MonitorSuspiciousEventListener listener) {
        MonitorSuspiciousEventListener o;
        synchronized (this.lock) {
            o = this.suspiciousListener;
            this.suspiciousListener = listener;
        }
        return o;
    }

    @Override // com.norsavia.antivirus.Antivirus
    public MonitoringListener setMonitoringListener(MonitoringListener listener) {
        MonitoringListener o = this.monitoringListener;
        this.monitoringListener = listener;
        return o;
    }

    @Override // com.norsavia.antivirus.Antivirus
    public void setUninstallAppProtectionTime(long j) {
        if (j < 0) {
            throw new IllegalArgumentException(decodeString(encodedStrings[102], encodedStrings[44], 328));
        }
        this.uninstallProtectionTime = j;
    }

    UdsFacade getUdsFacade() {
        ensureInitialized();
        return this.udsFacade;
    }

    public Scanner newOnAccessScanner() {
        return newScanner(AvObjectScanner.ScannerType.OnAccsess);
    }

    @Override
    public void onThreatDetected(ThreatInfo info) {
        reportThreatCured(info, KfpStatisticPluginImpl.ThreatCuredType.Deleted);
    }

    /**
     * An empty path returns false. A missing file returns true through deleteRecursively.
     */
    public boolean deleteFile(String filePath) {
        ensureInitialized();
        if (StringUtils2.isEmpty(filePath)) {
            return false;
        }
        File file = new File(filePath);
        return deleteRecursively(this.appContext, file);
    }

    @Override // LookupListener
    public void onResult(int i, int i2, Intent intent) {
        if (this.uninstallHandler != null && i == 103) {
            this.uninstallHandler.onUninstallFinished(this.pendingThreat, i2 == -1);
        }
        LookupActivity.setListener(null);
        this.pendingThreat = null;
    }

    @Override
    public boolean onThreat(ThreatInfo threatInfo) {
        MonitorSuspiciousEventListener suspicious;
        MonitorEventListener listener;
        synchronized (this.lock) {
            suspicious = this.suspiciousListener;
            listener = this.monitorListener;
        }
        String virusName = threatInfo.getVirusName();
        SuspiciousThreatType type = ThreatClassifier.parseSuspiciousType(virusName);
        if (type != null) {
            if (suspicious != null && this.monitor.getWorker() != null) {
                this.monitor.getWorker().submit(new SuspiciousEventTask(this, threatInfo, suspicious, type));
            }
            return true;
        }
        if (listener != null) {
            if (!this.exclusionFilter.isRecentlySeen(threatInfo)) {
                listener.onMonitorEvent(threatInfo, ThreatClassifier.classify(virusName));
            }
        }
        return true;
    }

    public boolean uninstallPackage(String packageName) {
        // Details-screen route with no activity; the dialog callback is requested.
        ensureInitialized();
        return removePackage(false, packageName, null, true);
    }

    public boolean isEnabled() {
        return this.enabled;
    }
}
