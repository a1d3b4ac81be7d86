package app.core;

/**
 * Opens a channel to name. The listener is told if the channel later fails. The shown
 * implementation returns null when it cannot connect.
 */
public interface ChannelFactory {
    Channel open(String name, ChannelListener listener);
}
