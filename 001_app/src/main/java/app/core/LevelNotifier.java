/*
 * Lazily created process-wide singleton: setListener replaces any earlier listener, and
 * notifyLevel calls it synchronously on the caller's thread or does nothing while none is set.
 */
package app.core;

/**
 * Holds one optional LevelListener and forwards level-change
 * notifications to it.
 */
public class LevelNotifier {

    private static volatile LevelNotifier instance;

    private LevelListener listener;

    /**
     * Double-checked locking on the volatile field creates one instance even when threads race.
     */
    public static LevelNotifier getInstance() {
        if (instance == null) {
            synchronized (LevelNotifier.class) {
                if (instance == null) {
                    instance = new LevelNotifier();
                }
            }
        }
        return instance;
    }

    public void notifyLevel(int level) {
        if (listener != null) {
            listener.onLevelChanged(level);
        }
    }

    public void setListener(LevelListener listener) {
        this.listener = listener;
    }
}
