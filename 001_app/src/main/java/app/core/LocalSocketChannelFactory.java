package app.core;

import java.io.IOException;

public class LocalSocketChannelFactory implements ChannelFactory {
    @Override
    public Channel open(String address, ChannelListener closed) {
        LocalSocketChannel c = new LocalSocketChannel(closed);
        try {
            c.connect(address);
        } catch (IOException e) {
            // Connect failures give null instead of an exception, so callers must check.
            c = null;
            e.printStackTrace();
        }
        return c;
    }
}
