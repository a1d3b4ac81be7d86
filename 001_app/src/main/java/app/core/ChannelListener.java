package app.core;

public interface ChannelListener {
    /**
     * Called by a channel after an I/O failure, with that channel as the argument.
     */
    void onClosed(Channel channel);
}
