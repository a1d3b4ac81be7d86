package app.core;

/**
 * A handle on a JsBridge that remembers the listeners set through it, so release() can take them
 * all off the bridge again (Play services' zzei).
 */
public interface LifecycleCallback {
    void setListener(String command, EventCallback3 listener);

    void setCallback(String command, EventCallback3 listener);

    void release();
}
