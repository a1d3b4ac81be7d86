/*
 * Process-wide singleton that keeps a set of ProcessListener objects. It starts an
 * OutputReaderThread each time the set goes from empty to one listener, and destroys the watched
 * process when the set empties again. The static addListener and removeListener are the entry
 * points; both lock on the listener set, so starting and stopping are serialized with membership
 * changes. extractName returns the text between the first '/' and the first '(' of a line.
 */
package app.core;

import java.util.HashSet;
import java.util.concurrent.atomic.AtomicBoolean;

public final class ProcessMonitor {
    private static ProcessMonitor instance;
    /**
     * Also serves as the lock guarding membership and the start and stop transitions.
     */
    final HashSet<ProcessListener> listeners = new HashSet<>();
    AtomicBoolean running = new AtomicBoolean(false);
    volatile Process process;

    private ProcessMonitor() {
    }

    private void startWatcher() {
        Thread thread = new OutputReaderThread(this);
        thread.start();
    }

    public static void removeListener(ProcessListener listener) {
        if (listener == null) return;
        ProcessMonitor monitor = ProcessMonitor.getInstance();
        synchronized (monitor.listeners) {
            monitor.listeners.remove(listener);
            // Checking the size inside the lock means only the removal that empties the set calls
            // stopWatcher.
            if (monitor.listeners.size() == 0) {
                monitor.stopWatcher();
            }
        }
    }

    /**
     * For the line I/Tag( 12): x, the slash is at 1 and the parenthesis at 5, which gives Tag. A
     * line with no '/', with no '(' or with '(' before the name start yields null.
     */
    String extractName(String line) {
        int idxSlash = line.indexOf(47);
        int idxLeftParentheses = line.indexOf(40);
        if (idxSlash < 0) return null;
        int idxFrom = idxSlash + 1;
        if (idxLeftParentheses < 0 || idxLeftParentheses < idxFrom) return null;
        String name = line.substring(idxFrom, idxLeftParentheses);
        return name;
    }

    /**
     * Lazy creation is synchronized on the class, so concurrent first callers share one instance.
     */
    private static synchronized ProcessMonitor getInstance() {
        if (instance == null) {
            instance = new ProcessMonitor();
        }
        return instance;
    }

    public static void addListener(ProcessListener listener) {
        if (listener == null) return;
        ProcessMonitor monitor = ProcessMonitor.getInstance();
        synchronized (monitor.listeners) {
            monitor.listeners.add(listener);
            // Only the first listener added after the set was empty starts a new watcher thread;
            // later additions reuse it.
            if (monitor.listeners.size() == 1) {
                monitor.startWatcher();
            }
        }
    }

    private void stopWatcher() {
        // Does nothing while process is null, and running is left unchanged in that case.
        if (this.process != null) {
            this.running.set(false);
            this.process.destroy();
        }
    }
}
