/*
 * Runs file scans for all folder monitors on one lazily started worker thread. Monitors enqueue
 * changed paths; the worker drains the queue, reports a monitoring start before each batch and a
 * stop after it, and scans each file that still exists using its monitor's flags and cure mode.
 * During a scan, monitorRef points at the requesting monitor so scanner callbacks can route
 * detections and progress to its listeners. Requests and the registry hold monitors weakly, and
 * the worker exits when the queue is empty and no monitor is registered; the next register starts
 * a new worker.
 */
package app.core;

import com.norsavia.antivirus.AntivirusInstance;
import com.norsavia.antivirus.MonitoringListener;
import com.norsavia.antivirus.Scanner;
import com.norsavia.antivirus.ScannerEventListener;
import com.norsavia.antivirus.ScannerSuspiciousEventListener;
import com.norsavia.antivirus.SuspiciousThreatType;
import com.norsavia.antivirus.ThreatInfo;
import com.norsavia.antivirus.ThreatType;
import com.norsavia.antivirus.foldermonitor.FolderMonitorListener;
import com.norsavia.antivirus.foldermonitor.FolderMonitorSuspiciousListener;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Map;
import java.util.Queue;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Scans files reported by registered folder monitors on a single worker thread.
 */
final class FolderScanDispatcher implements Runnable,
        ScannerEventListener, ScannerSuspiciousEventListener {
    /**
     * The monitor is held weakly so that a queued request does not keep a discarded monitor alive;
     * once the reference is cleared, the request is skipped or removed.
     */
    static class ScanRequest {
        private final WeakReference<FolderMonitorImpl> monitorRef;

        private final String path;

        ScanRequest(String path, FolderMonitorImpl monitor) {
            this.path = path;
            monitorRef = new WeakReference<FolderMonitorImpl>(monitor);
        }
    }

    private static final String tag = FolderScanDispatcher.class.getSimpleName();

    private final Queue<ScanRequest> requests = new ConcurrentLinkedQueue<ScanRequest>();

    /**
     * Points at the current request's reference while processRequest runs and is read by the
     * scanner callbacks; cancelPending clears its referent to stop delivery to a monitor in the
     * middle of a scan.
     */
    private volatile WeakReference<FolderMonitorImpl> monitorRef;
    /**
     * 0 while the current file may still report progress, and 1 once a threat has been reported
     * for it.
     */
    private volatile int scanFinished;

    private final Scanner scanner;
    private volatile Thread workerThread;
    /**
     * Only the keys matter: the map is a registry of live monitors, and weak keys let collected
     * monitors drop out without unregister.
     */
    private final Map<FolderMonitorImpl, Object> monitors = new WeakHashMap<FolderMonitorImpl, Object>();

    private static volatile FolderScanDispatcher instance;

    private FolderScanDispatcher() {
        // Requires the global instance to be an AntivirusImpl; any other implementation makes the
        // cast throw.
        scanner = ((AntivirusImpl) AntivirusInstance.getInstance()).newOnAccessScanner();
    }

    /**
     * Double-checked locking on the class; the volatile field makes the fully built instance
     * visible to other threads.
     */
    static FolderScanDispatcher getInstance() {
        if (instance == null) {
            synchronized (FolderScanDispatcher.class) {
                if (instance == null) {
                    instance = new FolderScanDispatcher();
                }
            }
        }

        return instance;
    }

    /**
     * The monitor's settings are read once before the scan, and a monitor collected since enqueue
     * means the file is not scanned. The suspicious-event callback is passed only when the monitor
     * has a suspicious listener.
     */
    private void processRequest(ScanRequest req) {
        monitorRef = req.monitorRef;

        FolderMonitorImpl monitor;
        FolderMonitorSuspiciousListener suspiciousListener = null;
        int flags = 0;
        int cureMode = 0;
        boolean monitorValid = false;

        monitor = monitorRef.get();
        if (null != monitor) {
            suspiciousListener = monitor.getSuspiciousListener();
            flags = monitor.getFlags();
            cureMode = monitor.getCureMode();
            monitorValid = true;
        }

        if (monitorValid) {
            // Each new file starts with progress reporting enabled.
            scanFinished = 0;
            scanner.scanFile(req.path, flags, cureMode, this,
                    null == suspiciousListener ? null : this, true);
        }

        monitorRef = null;
    }

    /**
     * State 1 is a detection: the scanner gets 2 when the listener's onVirusDetected returns true.
     * State 0 is progress, which only reaches listeners that also implement
     * FolderScanProgressListener, and only before the file's first detection. For example,
     * detection then progress gives scanFinished 1, so the progress is dropped. All other cases
     * return 0.
     */
    @Override
    public int onScanEvent(int state, int progress, ThreatInfo threatInfo, ThreatType threatType) {
        int ret = 0;

        if (1 == state) {
            FolderMonitorListener scanEventListener;
            FolderMonitorImpl monitor = monitorRef.get();

            if (null != monitor) {
                scanEventListener = monitor.getListener();

                if ((null != scanEventListener) &&
                        (scanEventListener.onVirusDetected(threatInfo, threatType))) {
                    ret = 2;
                }
            }

            // A found threat ends progress reporting for the current file
            scanFinished = 1;
        } else if ((0 == state) && (0 == scanFinished)) {
            FolderMonitorImpl monitor = monitorRef.get();

            if (null != monitor) {
                FolderMonitorListener eventListener = monitor.getListener();

                FolderScanProgressListener monitoringEventListener;
                if ((null != eventListener) && (eventListener instanceof FolderScanProgressListener)) {
                    monitoringEventListener = (FolderScanProgressListener) eventListener;
                    monitoringEventListener.onScanProgress(threatInfo, threatType);
                }
            }
        }

        return ret;
    }

    @Override
    public void onScanEvent(ThreatInfo threatInfo, SuspiciousThreatType threatType) {
        FolderMonitorImpl monitor = monitorRef.get();
        if (monitor != null) {
            final FolderMonitorSuspiciousListener tempListener = monitor.getSuspiciousListener();
            if (null != tempListener) {
                tempListener.onSuspiciousDetected(threatInfo, threatType);
            }
        }
    }

    public void run() {
        boolean isFirst = true;
        ScanRequest scanRequest;
        File file;
        MonitoringListener monitoringListener;

        // noinspection InfiniteLoopStatement
        while (true) {
            // Each drain of the queue counts as one batch for the start and stop events.
            isFirst = true;

            while (null != (scanRequest = requests.poll())) {
                file = new File(scanRequest.path);
                // onMonitorStart is sent only once, before the first request of a batch, even if
                // that file no longer exists.
                if (isFirst) {
                    monitoringListener = AntivirusInstance.getInstance().getMonitoringListener();
                    if (null != monitoringListener) {
                        monitoringListener
                                .onMonitorStart(2);
                    }
                    isFirst = false;
                }

                // Files deleted before their turn are skipped without a scan.
                if (file.exists()) {
                    processRequest(scanRequest);
                }
            }

            // The stop event is sent only when the batch had at least one request.
            if (!isFirst) {
                monitoringListener = AntivirusInstance.getInstance().getMonitoringListener();
                if (null != monitoringListener) {
                    monitoringListener
                            .onMonitorStop(2);
                }
            }

            // enqueue adds and notifies under this same lock, so the emptiness check and wait
            // cannot miss a new request.
            synchronized (this) {
                while (requests.isEmpty()) {
                    synchronized (monitors) {
                        // The thread ends only when no work is queued and no monitor is
                        // registered. Clearing workerThread while holding the lock lets the next
                        // register start a fresh thread.
                        if (monitors.isEmpty()) {
                            workerThread = null;
                            return;
                        }
                    }

                    try {
                        // An interrupt is ignored and the loop checks the queue and the registry
                        // again.
                        wait();
                    } catch (InterruptedException ignored) {
                    }
                }
            }
        }
    }

    /**
     * The monitor is removed from the registry before its requests are purged; after the purge the
     * worker may find no monitors left and exit.
     */
    void unregister(FolderMonitorImpl monitor) {
        synchronized (monitors) {
            monitors.remove(monitor);
        }

        cancelPending(monitor);
    }

    /**
     * Synchronized so that the notify wakes a worker waiting in run.
     */
    synchronized void enqueue(String path, FolderMonitorImpl monitor) {
        requests.add(new ScanRequest(path, monitor));
        notify();
    }

    /**
     * Locks this and then monitors, the same order run uses, and starts the worker only if none is
     * running.
     */
    void register(FolderMonitorImpl monitor) {
        synchronized (this) {
            synchronized (monitors) {
                monitors.put(monitor, this);
            }

            if (workerThread == null) {
                workerThread = new Thread(this);
                workerThread.start();
            }
        }
    }

    /**
     * Removes queued requests for this monitor as well as any whose monitor has been collected. If
     * the monitor is being scanned right now, clearing the shared reference makes the remaining
     * callbacks for that scan find null and deliver nothing.
     */
    void cancelPending(FolderMonitorImpl monitor) {
        Iterator<ScanRequest> iterator = requests.iterator();
        while (iterator.hasNext()) {
            ScanRequest scanRequest = iterator.next();
            FolderMonitorImpl o = scanRequest.monitorRef.get();
            if ((o == null) || (o == monitor)) {
                iterator.remove();
            }
        }

        WeakReference<FolderMonitorImpl> tmpRef = monitorRef;
        if ((tmpRef != null) && (tmpRef.get() == monitor)) {
            tmpRef.clear();
        }
    }
}
