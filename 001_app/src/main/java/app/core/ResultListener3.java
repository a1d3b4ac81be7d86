package app.core;

/**
 * Told by an engine service about each record it sends back through a registered callback (a
 * found threat, a quarantine item, a scan verdict); the answer goes into the handle.
 */
public interface ResultListener3 {
    void onReply(RemoteReply reply, ResponseHandle sink);
}
