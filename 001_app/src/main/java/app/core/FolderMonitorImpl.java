/*
 * Watches one folder and hands updated files to the shared scan dispatcher, while holding the scan
 * settings that the dispatcher reads for each file. The constructor creates a missing folder,
 * rejects a path that is a plain file, and leaves the monitor stopped. start arms the observer and
 * registers with the dispatcher; stop disarms it and drops this monitor's queued requests.
 * Observer callbacks queue a file only while started, and a stop-monitoring event stops the
 * monitor and notifies the listener. flags and cureMode are volatile because the dispatcher's
 * worker thread reads them while setters may run on other threads.
 */
package app.core;

import com.norsavia.antivirus.foldermonitor.FolderMonitor;
import com.norsavia.antivirus.foldermonitor.FolderMonitorListener;
import com.norsavia.antivirus.foldermonitor.FolderMonitorSuspiciousListener;
import com.norsavia.antivirus.foldermonitor.FolderObserver;

import java.io.File;

// noinspection deprecation
public final class FolderMonitorImpl implements FolderMonitor,
        FolderObserver.u96e3u7d93u672cu7fa9 {
    /**
     * Byte table read by decode to build the exception message; its entries are also used as
     * decode's arguments.
     */
    private static final byte[] encodedBytes = {82, -121, 38, 29, -24, -8, 83, -80, 7, -2, -1, 66, -86, 3, 77, -85,
            1, 9, 0, -8, 1, -21, 87, -67, 63, -70, -7, -11, 11, 0, -19, 3, -5, -9, 75, 10, -80, -3, -7, 82, -67, 63,
            -72, -5, -5, 5, 53};
    private final String folderPath;
    private final FolderObserver observer;
    private final FolderScanDispatcher dispatcher;
    private final FolderMonitorListener listener;
    private final FolderMonitorSuspiciousListener suspiciousListener;
    /**
     * Bit mask passed to the scanner unchanged; the setters below toggle single bits: 2 for
     * archives, 512 for uds allow, 2048 for skipping riskware.
     */
    private volatile int flags; /* NOPMD */
    /**
     * Holds 5 when curing is on and 2 when it is off, or the constructor's value until a setter
     * runs.
     */
    private volatile int cureMode;
    private static final String tag = FolderMonitorImpl.class.getSimpleName();

    /**
     * Starts true and is cleared only by start, so events before start are ignored.
     */
    private boolean stopped;

    public FolderMonitorImpl(final String path, final FolderMonitorListener listener,
            final FolderMonitorSuspiciousListener suspiciousListener,
            final int threatTypeMask, final int cureMode) {
        final File folder = new File(path);
        if (!folder.exists()) {
            // A missing folder is created together with its parents before the observer is
            // attached.
            folder.mkdirs();
        } else if (folder.isFile()) {
            byte b;
            // An existing path that is a regular file cannot be watched, so construction fails
            // here.
            throw new IllegalArgumentException(decode(b = encodedBytes[18], b, b).intern());
        }
        this.folderPath = path;
        this.observer = new FolderObserver(this, folder.getAbsolutePath());
        this.dispatcher = FolderScanDispatcher.getInstance();
        this.listener = listener;
        this.suspiciousListener = suspiciousListener;
        this.flags = threatTypeMask;
        this.cureMode = cureMode;
        this.stopped = true;
    }

    /**
     * Produces length*2+44 bytes: the first is 89-2*seed, and each further byte takes the previous
     * value minus the table entry at the current position minus 2, with reading starting at
     * position 4-3*offset. With all three arguments equal to b, the output holds 2b+44 bytes.
     */
    private static String decode(final int length, final int offset, final int seed) {
        int index = 0;
        int value = 89 - seed * 2;
        final byte[] data = encodedBytes;
        int position = 4 - offset * 3;
        final int size = length * 2 + 44;
        final byte[] out = new byte[size];
        if (data == null) {
            value = value + -position - 2;
            position++;
        }
        while (true) {
            out[index++] = (byte) value;
            if (index == size) {
                // The hibyte constructor with 0 turns each byte into a char in the range 0-255.
                return new String(out, 0);
            }
            value = value + -data[position] - 2;
            position++;
        }
    }

    /**
     * Sets every bit of val when flag is true and clears them when it is false, leaving other bits
     * untouched.
     */
    private void setFlag(final boolean flag, final int val) {
        if (flag) {
            flags |= val;
        } else {
            flags &= ~val;
        }
    }

    /**
     * When the monitor is collected, the observer is disarmed and the dispatcher drops it from its
     * registry and queue, so the worker thread can exit once no monitors remain.
     */
    @Override
    protected void finalize() throws Throwable {
        try {
            observer.論寸口脈與經經脈榮衛度數();
            dispatcher.unregister(this);
        } finally {
            super.finalize();
        }
    }

    @Override
    public String getFolderPath() {
        return folderPath;
    }

    @Override
    public void setCureInfectedFiles(boolean value) {
        cureMode = value ? 5 : 2;
    }

    @Override
    public void setScanArchived(boolean value) {
        setFlag(value, 2);
    }

    /**
     * The setting has no effect and no flag bit is changed.
     */
    @Override
    @Deprecated
    public void setScanSignature(boolean value) {
        // do nothing
    }

    @Override
    public void setScanUdsAllow(boolean value) {
        setFlag(value, 512);
    }

    @Override
    public void setSkipRiskware(boolean value) {
        setFlag(value, 2048);
    }

    @Override
    public void start() {
        // The observer is armed and the monitor registered before stopped is cleared, so events
        // arriving in between are ignored.
        observer.一難();
        dispatcher.register(this);
        stopped = false;
    }

    @Override
    public void stop() {
        observer.論寸口脈與經經脈榮衛度數();
        // Queued requests are removed but the monitor stays registered, so the dispatcher's worker
        // thread is kept alive.
        dispatcher.cancelPending(this);
        stopped = true;
    }

    int getCureMode() {
        return cureMode;
    }

    FolderMonitorSuspiciousListener getSuspiciousListener() {
        return suspiciousListener;
    }

    FolderMonitorListener getListener() {
        return listener;
    }

    /**
     * A stop-monitoring event always stops the monitor and notifies the listener, even if it was
     * already stopped; any other event queues a scan only when the monitor is running and the file
     * was updated.
     */
    @Override
    public void 難經本義(final String path, final FolderObserver.FileSystemEventType source) {
        if (source == FolderObserver.FileSystemEventType.DIRECTORY_STOP_MONITORING) {
            this.stop();

            if (listener != null) {
                listener.onMonitorStop(this);
            }

            return;

        } else if (!stopped) {
            if (source == FolderObserver.FileSystemEventType.FILE_UPDATED) {
                dispatcher.enqueue(path, this);
            }
        }
    }

    /**
     * Read by the dispatcher for every scan, so a change applies to files processed after it.
     */
    int getFlags() {
        return flags;
    }
}
