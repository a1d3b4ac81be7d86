package app.core;

/**
 * The engine's services the antivirus talks to (the file monitor, the quarantine and the bases
 * index), run in this process over the native engine (BasesStorage, AvFsMonitor): open gives a
 * channel to them for the engine folder named, on which CallbackRegistry2 opens sessions.
 */
public final class ScanBackend implements ChannelFactory {

    /** A channel to the services in this process; the name is the engine folder asked for. */
    static final class ServiceChannel implements Channel {
        private final String name;
        private final ChannelListener listener;

        ServiceChannel(String name, ChannelListener listener) {
            this.name = name;
            this.listener = listener;
        }

        RemoteMonitor.Service openMonitor(String serviceName) {
            return new FsMonitorService();
        }

        RemoteMonitor.Service openQuarantine(String serviceName) {
            return new QuarantineStore();
        }

        RemoteMonitor.Service openBasesIndex(String serviceName) {
            return new BasesIndex();
        }

        @Override
        public void write(byte[] data) {
            throw new UnsupportedOperationException(name);
        }

        @Override
        public byte[] read() {
            throw new UnsupportedOperationException(name);
        }

        @Override
        public void close() {
        }
    }

    @Override
    public Channel open(String name, ChannelListener listener) {
        return new ServiceChannel(name, listener);
    }
}
