package app.core;

import java.io.IOException;

/**
 * The caller's side of the engine services: opens sessions on channels from a ChannelFactory and
 * registers the listeners passed to service calls. Told when the channel fails.
 */
public final class CallbackRegistry2 implements ChannelListener {
    private final ChannelListener parent;
    private Channel channel;

    public CallbackRegistry2(ChannelListener parent) {
        this.parent = parent;
    }

    /** Null when the channel is not one the services run on. */
    public Object openSession(Channel channel) {
        if (!(channel instanceof ScanBackend.ServiceChannel)) {
            return null;
        }
        this.channel = channel;
        return new RemoteServiceProxy((ScanBackend.ServiceChannel) channel);
    }

    public CallbackRegistration register(ResultListener3 listener) {
        return new CallbackRegistration(listener);
    }

    @Override
    public void onClosed(Channel channel) {
        if (parent != null) {
            parent.onClosed(channel);
        }
    }

    public void close() {
        if (channel != null) {
            try {
                channel.close();
            } catch (IOException ignored) {
            }
            channel = null;
        }
    }
}
