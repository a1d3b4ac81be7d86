package app.core;

/** A proxy server that filters its requests through handlers. */
public interface ProxyRequestFilter extends ProxyServer, RequestHandler2 {
}
