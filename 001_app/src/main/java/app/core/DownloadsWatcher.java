package app.core;

import android.os.Environment;

import com.evvania.antivirus.AvDownloadsFolderMonitor;
import com.evvania.antivirus.AvSynchronizedQueue;
import com.norsavia.shared.SdkUtils;

import java.io.File;
import java.util.HashMap;

/**
 * Watches the Downloads folder on each storage root and queues files for scanning. Pause and
 * resume coordinate through the shared ScanWorker monitor.
 */
class DownloadsWatcher implements MonitorHandle, AvDownloadsFolderMonitor.DownloadListener {

    private final HashMap<String, AvDownloadsFolderMonitor> _monitors = new HashMap<>();
    private final AvSynchronizedQueue queue;
    private final ScanWorker lock;
    private boolean waiting;
    private int state;

    protected DownloadsWatcher(final AvSynchronizedQueue queue, ScanWorker lock) {
        this.lock = lock;
        this.queue = queue;
        startWatchingDownloads();
    }

    /**
     * Roots without a Downloads folder are skipped, and a folder created later is not watched.
     * Each root path gets one monitor.
     */
    private void startWatchingDownloads() {
        for (String path : SdkUtils.getStoragePaths(false)) {
            File downloadFolder = new File(path, Environment.DIRECTORY_DOWNLOADS);
            if (downloadFolder.exists()) {
                AvDownloadsFolderMonitor monitor = new AvDownloadsFolderMonitor(this, downloadFolder.getAbsolutePath());
                _monitors.put(path, monitor);
                monitor.startWatching();
            }
        }
    }

    public void stopMonitors() {
        for (AvDownloadsFolderMonitor monitor : _monitors.values()) {
            monitor.stopWatching();
        }
        _monitors.clear();
    }

    public void resume() {
        waiting = false;
        synchronized (lock) {
            lock.notifyAll();
        }
    }

    @Override
    public void pause() {
        // Blocks the caller until resume() clears the flag. Interrupts are ignored and the wait
        // goes on.
        synchronized (lock) {
            waiting = true;
            while (waiting) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                }
            }
        }
    }

    public void setState(int newState) {
        state = newState;
    }

    @Override
    public int getState() {
        return state;
    }

    /** The user's decision on a held download (1 delete, 2 quarantine, 3 skip, as ScanWorker acts on it): kept as the state, the scan goes on. */
    @Override
    public void onResult(int result) {
        setState(result);
        resume();
    }

    @Override
    public void onDone() {
        resume();
    }

    /**
     * The alert is done: the held scan goes on. The state keeps the decision onResult gave just
     * before (the alert calls both), which the released scan reads.
     */
    @Override
    public void reset() {
        resume();
    }

    @Override
    public synchronized void enqueuePath(final String path) {
        // Tasks compare by path and kind, so a file already queued is not added twice.
        // Synchronized keeps the check and the add together for this watcher.
        ScanTask2 task = new ScanTask2(path, 1, this);
        if (!queue.contains(task)) {
            queue.add(task);
        }
    }
}
