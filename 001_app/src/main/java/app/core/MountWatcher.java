/*
 * Binds a MonitorSession to storage mount events. The constructor starts a thread that opens and
 * configures the session and then sets `ready`, releasing any `getEngine` callers waiting on
 * `lock`. `register` and `unregister` attach to MountReceiver, and `updateActive` starts or stops
 * monitoring so that `active` follows registered && enabled. Media events either disable
 * monitoring and post a delayed ResetTask on the main looper, start a ScanTask, or just repost the
 * reset; path methods forward to the engine once it is ready.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Looper;

import com.norsavia.antivirus.MonitorItem;
import com.norsavia.shared.MountListener;
import com.norsavia.shared.MountReceiver;
import com.norsavia.shared.SdkUtils;
import com.norsavia.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

final class MountWatcher implements MountListener {

    private final String name;
    private final String path;
    private int mode;
    private final Context context;
    private int level;
    /**
     * Delay in ms before the posted ResetTask runs after a media change.
     */
    private final int timeoutMs = 1500;
    /**
     * Changed only inside `updateActive` under this object's monitor; ScanTask and `awaitActive`
     * read it under the same monitor.
     */
    boolean active = false;
    AtomicBoolean registered = new AtomicBoolean(false);
    AtomicBoolean enabled = new AtomicBoolean(true);
    private MountReceiver receiver = null;
    private ExecutorService worker;
    private boolean verbose = true;
    /**
     * Written once on the init thread before the volatile `ready` is set.
     */
    private volatile MonitorSession engine = null;
    private volatile boolean ready = false;
    private final Object lock = new Object();
    /**
     * Main-looper handler, so ResetTask always runs on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set when a reset is posted and cleared by ResetTask; while it is set, `scheduleScan` does
     * nothing.
     */
    boolean pendingReset = false;

    private static final byte[] ENCODED_STRINGS = {118, 57, 64, -102, -67, -4, 1, 10, -64, -3, -8, 67, -55, -3, 1, -21, 12, -1, -15, -55, -3, 1, -21, 12, -70, -8, 4, -15, 8, -16, 1, 4, 3, 52, -61, -7, -8, 13, -11, -8, 68, -53, -4, -19, 9, -8, -1, 62, -39, 14, -17, 11, -2, -11, -19, 14, -1, -55, -3, -19, -64, -3, -8, -70, -8, 4, -3, 13, -10, -47, -2, 1, -5, 80, -78, -5, 12, -5, -7, -7, 5, 69, -79, -4, -1, 3, -13, 3, -5, 79};
    private static int keyBase = 28;
    /**
     * One shared instance, so `removeCallbacks` can cancel an earlier post before a new one is
     * added.
     */
    private final Runnable resetTask = new ResetTask(this);

    /**
     * Returns before the engine exists; `mode` and `level` start at 0 and are applied on first
     * activation.
     */
    public MountWatcher(int timeout,
                        int watchDepth,
                        String path,
                        final String name,
                        Context context,
                        PathProvider scanConfig,
                        ResultListener3 scanCallback) {
        this.name = name;
        this.path = path;
        this.context = context;
        new Thread(new InitTask(this, timeout, watchDepth, scanConfig, scanCallback)).start();
    }

    /**
     * Blocks until the engine is ready; thresholds and mode are applied only when the engine
     * status is 0, otherwise activation is refused.
     */
    private boolean prepareEngine() {
        final MonitorSession e = getEngine();
        if (e.getStatus() == 0) {
            e.setThresholds(level, verbose ? 1 : 0);
            e.setMode(mode);

            return true;
        } else {
            return false;
        }
    }

    private void scheduleScan() {
        if (pendingReset) {
            return;
        }
        if (!enabled.get()) {
            return;
        }
        if (!registered.get()) {
            return;
        }
        // The reset runs on a new thread so the callback thread does not wait for the watcher's
        // monitor.
        new Thread(new ScanTask(this)).start();
    }

    /**
     * Cancels any queued reset before stopping, then posts a fresh one so monitoring is re-enabled
     * 1500 ms later.
     */
    private void disable() {
        handler.removeCallbacks(resetTask);
        enabled.set(false);
        updateActive();
        postResetDelayed(timeoutMs);
    }

    /**
     * Does nothing when `active` already matches. If `prepareEngine` fails, `active` stays false
     * and `awaitActive` keeps waiting. Stopping shuts down the worker created by the previous
     * start.
     */
    final synchronized void updateActive() {
        boolean isEnabled = registered.get() && enabled.get();
        if (active == isEnabled) {
            return;
        }
        if (isEnabled) {
            if (prepareEngine()) {
                worker = Executors.newSingleThreadExecutor();
                active = true;
                // Wakes threads blocked in `awaitActive`.
                notifyAll();
            }
        } else {
            getEngine().stopMonitoring();
            worker.shutdown();
            active = false;
        }
    }

    /**
     * The volatile `ready` gives a lock-free fast path; otherwise this waits on `lock` until
     * `initEngine` signals.
     */
    final MonitorSession getEngine() {
        if (ready) {
            return engine;
        }
        synchronized (lock) {
            while (!ready) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
        return engine;
    }

    private void scheduleReset() {
        postResetDelayed(timeoutMs);
    }

    // Decodes a string stored in the encoded byte table.
    private static String decode(int n, int seed, int baseOffset) {
        n = n + 4;
        byte[] data = ENCODED_STRINGS;
        int keyIdx = seed + 4;
        int key = 'a' - baseOffset * 2;
        int i = 0;
        byte[] buf = new byte[n];
        int last = n - 1;
        if (data == null) key += -last - 2;

        while (true) {
            buf[i] = (byte) key;
            int current = i;
            keyIdx++;
            i++;

            if (current == last) {
                break;
            }

            key += -data[keyIdx] - 2;
        }

        return new String(buf, 0).intern();
    }

    /**
     * Runs on the InitTask thread and throws if the session cannot be opened.
     */
    final void initEngine(int timeout, int watchDepth, PathProvider scanConfig, ResultListener3 scanCallback) {
        engine = MonitorSession.open(new ScanBackend(),
                path, scanCallback, scanConfig, timeout, watchDepth, 1);

        if (engine == null) {
            final String error = decode(18, ENCODED_STRINGS[2], ENCODED_STRINGS[49]);
            throw new RuntimeException(error);
        }

        // Each installed app's data directory and each storage path get the same flag value 2472.
        for (ApplicationInfo app : SdkUtils.getInstalledApplications(context, 0)) {
            engine.setItemLevel(app.dataDir, 2472);
        }

        ArrayList<String> mounts = Utils.getStoragePaths(Integer.MAX_VALUE);
        for (String mount : mounts) {
            engine.setItemLevel(mount, 2472);
        }

        int flags = 2472;
        engine.setItemLevel(decode(ENCODED_STRINGS[6]-1, -ENCODED_STRINGS[12], keyBase-3), flags);

        int flags2 = 2440;
        engine.setItemLevel(decode(ENCODED_STRINGS[32], ENCODED_STRINGS[1]+1, keyBase-3), flags2);

        // Removes monitor items for this watcher's own name and path, plus fixed decoded entries.
        engine.removeMonitorItem(name);
        engine.removeMonitorItem(path);
        engine.removeMonitorItem(decode(ENCODED_STRINGS[6]-1, -ENCODED_STRINGS[43], keyBase-3));
        engine.removeMonitorItem(decode(ENCODED_STRINGS[6], ENCODED_STRINGS[17], ENCODED_STRINGS[17]&25));
        engine.removeMonitorItem(decode(ENCODED_STRINGS[6]-1, ENCODED_STRINGS[33], keyBase-3));
        engine.removeMonitorItem(decode(-ENCODED_STRINGS[52], ENCODED_STRINGS[49], keyBase-3));
        engine.removeMonitorItem(decode(ENCODED_STRINGS[28], ENCODED_STRINGS[32], keyBase-3));

        // `engine` is fully configured before `ready` is set, so threads taking the fast path see
        // the finished session.
        ready = true;
        synchronized (lock) {
            lock.notifyAll();
        }
    }

    /**
     * Keeps at most one reset queued and marks it pending so scans are held back.
     */
    private void postResetDelayed(long delayMs) {
        handler.removeCallbacks(resetTask);
        handler.postDelayed(resetTask, delayMs);
        pendingReset = true;
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            unregister();
        } finally {
            super.finalize();
        }
    }

    @Override
    public void mediaChanged(boolean loaded, Intent intent) {
        if (!registered.get()) {
            return;
        }
        if (!loaded) {
            disable();
        } else {
            final String action = intent.getAction();
            if (action.equals(decode(keyBase-1, keyBase-1-5, ENCODED_STRINGS[6]-1))) {
                scheduleScan();
            } else {
                scheduleReset();
            }
        }
    }

    public void register() {
        // compareAndSet makes the listener register only once; `updateActive` runs every time.
        if (registered.compareAndSet(false, true)) {
            synchronized (this) {
                receiver = MountReceiver.getInstance();
                receiver.setAppContext(context);
                receiver.registerListener(this);
            }
        }
        updateActive();
    }

    public void addWatchPath(String path) {
        getEngine().removeMonitorItem(path);
    }

    /**
     * Interrupts are swallowed and waiting continues, so this returns only once `active` is true.
     */
    public boolean awaitActive() {
        synchronized (this) {
            while (!active) {
                try {
                    wait();
                } catch (final InterruptedException ignored) {
                }
            }
            return active;
        }
    }

    public List<MonitorItem> getItems() {
        return getEngine().getMonitorItems();
    }

    public synchronized void setMode(int newMode) {
        mode = newMode;
        if (active) {
            getEngine().setMode(newMode);
        }
    }

    public void addExcludedPath(String path) {
        getEngine().addExclusion(path);
    }

    public void unregister() {
        if (registered.compareAndSet(true, false)) {
            synchronized (this) {
                receiver.unregisterListener(this);
                receiver = null;
            }
        }
        updateActive();
    }

    public void removePath(String path) {
        getEngine().removeExclusion(path);
    }

    /**
     * Null before the first activation and after deactivation.
     */
    public ExecutorService getWorker() {
        if (worker == null || worker.isShutdown()) {
            return null;
        }
        return worker;
    }

    /**
     * Stored always, but pushed to the engine only while active; otherwise `prepareEngine` applies
     * it on the next activation, as `setMode` does.
     */
    public synchronized void setLevel(int newLevel) {
        level = newLevel;
        if (active) {
            getEngine().setThresholds(newLevel, verbose ? 1 : 0);
        }
    }

    public void addTrustedPath(String path) {
        getEngine().setProfile(path);
    }

    public void addPathWithFlags(String path, int flags) {
        getEngine().setItemLevel(path, flags);
    }

    public List<String> getWatchedPaths() {
        return getEngine().getExclusions();
    }

    public void removeTrustedPath(String path) {
        getEngine().resetItem(path);
    }
}
