/*
 * Base for file watchers that share one static MultiObserverThread, started when the class loads;
 * subclasses receive events in onEvent. startWatching registers with that thread and keeps the id
 * it returns, and stopWatching unregisters by that id. A negative id, initially -1, means not
 * registered.
 */
package app.core;

import com.norsavia.filemultiobserver.MultiObserverThread;

public abstract class FileWatcher {
    private static MultiObserverThread observerThread = new MultiObserverThread();

    static {
        observerThread.start();
    }

    private String path;
    private int mask;
    private Integer watchId;
    private boolean watching;

    public FileWatcher(String path, int mask) {
        this.path = path;
        this.mask = mask;
        this.watchId = -1;
    }

    /**
     * Finalization unregisters the watcher if the caller never did.
     */
    @Override
    protected void finalize() {
        stopWatching();
    }

    public abstract void onEvent(int event, String path);

    /**
     * Does nothing while already registered.
     */
    public void startWatching() {
        if (watchId < 0) {
            watching = true;
            watchId = observerThread.startWatching(this);
        }
    }

    public String getPath() {
        return path;
    }

    public void stopWatching() {
        if (watchId >= 0) {
            watching = false;
            observerThread.stopWatching(watchId);
            watchId = -1;
        }
    }

    public int getMask() {
        return mask;
    }

    public boolean isWatching() {
        return watching;
    }
}
