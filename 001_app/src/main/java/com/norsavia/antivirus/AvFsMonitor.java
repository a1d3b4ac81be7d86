/*
 * Wraps a native filesystem monitor and keeps it loaded only while monitoring is enabled and the
 * screen is on. The constructor creates the native context, and enableMonitoring registers this
 * object for screen events with ScreenEventDispatcher. onScreenEvent routes each event, and every
 * change to enabled or screenOn goes through updateState, which loads or unloads the native
 * monitor. A screen-off event also posts DelayedMonitorTask on the main looper after 1500 ms.
 * awaitLoaded blocks on this object's lock until updateState notifies it, and the static accessors
 * expose private flags and native calls to other classes.
 */
package com.norsavia.antivirus;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.norsavia.shared.SdkUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class AvFsMonitor implements ScreenEventListener {
    private int mContext;
    private int scanMode;
    private int cleanMode;
    private String excludePath;
    private MonitorCallback callback;
    private boolean loaded = false;
    private AtomicBoolean enabled = new AtomicBoolean(false);
    private Context context;
    private AtomicBoolean screenOn = new AtomicBoolean(true);
    private Handler handler;
    private static final long SCHEDULE_SCAN_INTERVAL = 1500L;
    private boolean initialized = false;
    private ScreenEventDispatcher basesWatcher = null;

    private Runnable scanRunnable = new DelayedMonitorTask(this);

    /**
     * Register monitored paths and load the monitor.
     *
     * @return true if monitor has been loaded, otherwise return false.
     */
    private boolean loadMonitor() {
        // Local result only; the loaded field is set by the caller, updateState, after this
        // returns true.
        boolean loaded = false;
        PackageManager pm = this.context.getPackageManager();
        // With flags 0, every installed application's data directory is registered as a root path.
        List<ApplicationInfo> applicationInfoList = pm.getInstalledApplications(0);
        for (ApplicationInfo applicationInfo : applicationInfoList) {
            addRootPath(applicationInfo.dataDir);
        }
        // Add storage paths.
        final ArrayList<String> mountPoints = SdkUtils.getStoragePaths(false);
        for (int i = 0; i < mountPoints.size(); ++i)
            addRootPath(mountPoints.get(i));
        addRootPath("/mnt");
        // Exclusions are registered after all root paths and before the native load.
        addExcludePath(this.excludePath);
        // Load monitor.
        if (loadFsMonitor() == 0) {
            setFsMonScanMode(this.scanMode);
            setFsMonCleanMode(this.cleanMode);
            loaded = true;
        }
        return loaded;
    }

    @Override
    protected void finalize() {
        try {
            // Unregisters the screen listener and unloads the monitor before the native context is
            // freed.
            disableMonitoring();
        } catch (Exception e) {
            e.printStackTrace();
        }
        releaseContext();
    }

    public final boolean isInitialized() {
        return this.initialized;
    }

    public final void enableMonitoring() {
        // compareAndSet registers the listener only on the first of repeated enable calls, while
        // updateState still runs on every call.
        if (enabled.compareAndSet(false, true)) {
            synchronized (this) {
                basesWatcher = ScreenEventDispatcher.getInstance();
                basesWatcher.init(this.context);
                basesWatcher.addListener(this);
            }
        }
        updateState();
    }

    public final void disableMonitoring() {
        // basesWatcher is assigned only by enableMonitoring, and the compareAndSet guarantees that
        // call happened, so it is non-null here.
        if (enabled.compareAndSet(true, false)) {
            synchronized (this) {
                basesWatcher.removeListener(this);
                basesWatcher = null;
            }
        }
        updateState();
    }

    /**
     * Set filesystem scanning mode.
     */
    public final synchronized void setScanMode(int mode) {
        this.scanMode = mode;
        // When the monitor is unloaded, the stored mode is applied by loadMonitor at the next
        // load.
        if (this.loaded)
            setFsMonScanMode(mode);
    }

    /**
     * Set cleaning mode.
     */
    public final synchronized void setCleanMode(int mode) {
        this.cleanMode = mode;
        if (this.loaded)
            setFsMonCleanMode(mode);
    }

    /**
     * Set callback for monitor.
     */
    public final void setCallback(MonitorCallback callback) {
        this.callback = callback;
    }

    public final synchronized MonitorSession openSession() {
        // Native events are switched on before the session is handed to the caller.
        enableMonEvents(true);
        return new MonitorSession(this, this);
    }

    public final void stopMonEvents() {
        enableMonEvents(false);
    }

    public final boolean awaitLoaded() {
        synchronized (this) {
            // wait releases the lock until notifyAll in updateState; interrupts are swallowed and
            // the loop keeps waiting, so a returned value is always true.
            while (!this.loaded)
                try {
                    this.wait();
                } catch (InterruptedException ignored) {
                }
            return this.loaded;
        }
    }

    private boolean monitorCallback(String filePath, String name) {
        // Without a callback, every event is accepted.
        return callback == null || callback.onMonitorEvent(filePath, name);
    }

    public boolean scanScheduled = false;

    private native int initContext(int i_mode, int i_cleaningMode, String i_bas_dir, int basesReaderPtr,
                           int i_log_level);

    /** Deallocate native context */
    private native void releaseContext();

    /** Set filesystem monitoring scanning mode. */
    private native void setFsMonScanMode(int mode);

    /** Set cleaning mode. */
    private native void setFsMonCleanMode(int mode);

    /** Load filesystem monitor. */
    private native int loadFsMonitor();

    /** Unload monitor. */
    private native int unloadFsMonitor();

    private native boolean fastReload();

    private native boolean waitReloadMonitorJni();

    /** Add path to monitoring. */
    private native void addRootPath(String i_path);

    /** Add excluded path. */
    private native void addExcludePath(String i_exclude_paths);

    /** Pushing monitor events. */
    private native boolean pushMonEvents();

    /** Enable or disable monitor events. */
    private native void enableMonEvents(boolean i_enable);

    /** Get native pointer to monitor. */
    public native int getMonitorNativePtr();

    private void scheduleScan(long interval) {
        // Removing the pending run first means a burst of events restarts the 1500 ms delay
        // instead of queuing several runs.
        handler.removeCallbacks(scanRunnable);
        handler.postDelayed(scanRunnable, SCHEDULE_SCAN_INTERVAL);
        this.scanScheduled = true;
    }

    private void onScreenOff() {
        // Drops any pending run so it cannot fire while the monitor is being unloaded.
        handler.removeCallbacks(scanRunnable);
        screenOn.set(false);
        // With screenOn false, shouldLoad is false, so a loaded monitor is unloaded here.
        updateState();
        scheduleScan(SCHEDULE_SCAN_INTERVAL);
    }

    private void onOtherEvent() {
        scheduleScan(SCHEDULE_SCAN_INTERVAL);
    }

    private void onScreenOn() {
        // Only after a screen off (onScreenOff cleared screenOn): ScreenOnTask sets it again and
        // loads the monitor.
        if (!this.scanScheduled && !screenOn.get() && enabled.get()) {
            new Thread(new ScreenOnTask(this)).start();
        }
    }

    @Override
    public final void onScreenEvent(boolean event, Intent intent) {
        if (enabled.get()) {
            // A false event is treated as screen off whatever the intent holds.
            if (!event) {
                onScreenOff();
            } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                onScreenOn();
            } else {
                onOtherEvent();
            }
        }
    }

    public AvFsMonitor(int scanningMode, int cleaningMode, String basesDir, String excludePath,
                       Context context)
            throws Exception {
        // Posting to the main looper makes the delayed scan task run on the main thread.
        handler = new Handler(Looper.getMainLooper());
        // Kept for loadMonitor, which hands the modes to each newly loaded monitor.
        this.scanMode = scanningMode;
        this.cleanMode = cleaningMode;
        this.excludePath = excludePath;
        this.context = context;
        // The reader pointer comes from the BasesStorage singleton and 1 is the log level; a
        // nonzero result throws, leaving initialized false.
        int res = initContext(scanningMode, cleaningMode, basesDir,
                BasesStorage.getInstance().getReaderPtr(), 1);
        if (res != 0)
            throw new Exception("Error loading monitor!");
        initialized = true;

    }

    public static boolean pushEvents(AvFsMonitor aFsMonitor) {
        return aFsMonitor.pushMonEvents();
    }

    public static AtomicBoolean getEnabledFlag(AvFsMonitor aFsMonitor) {
        return aFsMonitor.enabled;
    }

    public static AtomicBoolean getScreenOnFlag(AvFsMonitor aFsMonitor) {
        return aFsMonitor.screenOn;
    }

    public static boolean waitReloadMonitor(AvFsMonitor aFsMonitor) {
        return aFsMonitor.waitReloadMonitorJni();
    }

    public static void refreshState(AvFsMonitor aFsMonitor) {
        aFsMonitor.updateState();
    }

    public static boolean isLoaded(AvFsMonitor aFsMonitor) {
        return aFsMonitor.loaded;
    }

    public static boolean fastReloadMonitor(AvFsMonitor aFsMonitor) {
        return aFsMonitor.fastReload();
    }

    private synchronized void updateState() {
        // Example: enabled true and screenOn false gives shouldLoad false, so a loaded monitor is
        // unloaded; both true with loaded false triggers loadMonitor.
        boolean shouldLoad = enabled.get() && screenOn.get();
        if (loaded != shouldLoad) {
            if (shouldLoad) {
                if (loadMonitor()) {
                    loaded = true;
                    // Wakes threads blocked in awaitLoaded.
                    notifyAll();
                }
            } else {
                // The unload result is not checked, and loaded becomes false regardless.
                unloadFsMonitor();
                loaded = false;
            }
        }
    }

}
