package app.core;

import com.dorrarex.components.webfilter.Request;

import java.io.OutputStream;
import java.net.InetSocketAddress;

/**
 * What the proxy listener and its connection handlers need: the port to listen on, the next
 * proxy to go through (null for direct connections), who hears of start and failure, and the
 * check of each request.
 */
public interface ProxyServer {
    int getPort();

    InetSocketAddress getAddress();

    EventListener2 getResolver();

    int serve(Request request, OutputStream output);
}
