package app.core;

/**
 * A session on the engine's services over one channel: opens the file monitor, the quarantine
 * and the bases index by the names the callers give.
 */
public final class RemoteServiceProxy {
    private final ScanBackend.ServiceChannel channel;

    RemoteServiceProxy(ScanBackend.ServiceChannel channel) {
        this.channel = channel;
    }

    /** The file monitor. */
    public Object getMonitor(String name) {
        return new RemoteMonitor(channel.openMonitor(name));
    }

    /** The quarantine store. */
    public Object openIndex(String name) {
        return new RemoteMonitor(channel.openQuarantine(name));
    }

    /** The bases index. */
    public Object lookup(String name) {
        return new RemoteMonitor(channel.openBasesIndex(name));
    }

    public void close() {
    }
}
