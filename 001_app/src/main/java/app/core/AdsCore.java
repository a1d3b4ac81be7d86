package app.core;

/**
 * The ads client's script engine pool (Play services' zzeg) as the copied ads code sees it: a
 * reference to an engine that the holder gives back when done (AdRequestListener.start releases
 * it), and a listener that gets each engine once it is ready.
 */
public final class AdsCore {
    private AdsCore() {
    }

    /** A held engine reference; start gives it back to the pool. */
    public interface AdRequestListener {
        void start();
    }

    /** Gets each engine (a JsBridge) once it is ready. */
    public interface AdMessageListener {
        void onMessage(Object object);
    }
}
