/*
 * Mirrors the listeners registered on the bridge in a local set, so that release() can detach
 * every listener still registered.
 */
package app.core;

import java.util.AbstractMap;
import java.util.HashSet;
import java.util.Map;

/**
 * BannerAdView2's LifecycleCallback (Play services' zzej): listeners go to the engine and are
 * remembered until they are removed or released.
 */
class BannerLifecycleCallback implements LifecycleCallback {
    private final JsBridge bridge;
    /**
     * An entry is the command and listener together, so one listener under two commands is two
     * entries, and registering the same pair twice keeps one.
     */
    private final HashSet<Map.Entry<String, EventCallback3>> listeners = new HashSet<>();

    BannerLifecycleCallback(JsBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public void setListener(String command, EventCallback3 listener) {
        bridge.setListener(command, listener);
        listeners.add(new AbstractMap.SimpleEntry<>(command, listener));
    }

    @Override
    public void setCallback(String command, EventCallback3 listener) {
        bridge.setCallback(command, listener);
        // setCallback here detaches the listener on the bridge, so the pair is dropped and
        // release() will not detach it again.
        listeners.remove(new AbstractMap.SimpleEntry<>(command, listener));
    }

    @Override
    public void release() {
        for (Map.Entry<String, EventCallback3> entry : listeners) {
            AppLog.verbose("Unregistering eventhandler: " + entry.getValue().toString());
            bridge.setCallback(entry.getKey(), entry.getValue());
        }
        // Emptied so a second release() does nothing.
        listeners.clear();
    }
}
