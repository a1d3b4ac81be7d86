package com.dorrarex.components.webfilter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

import app.core.IoUtils2;
import app.core.ResponseHead;
import app.core.ServerUrl;

/**
 * A request read by the local proxy from a browser: the request line and headers come through
 * ResponseHead, which reads any HTTP message head; the body stays in its buffered input.
 */
public class Request extends ResponseHead {

    public enum Method {
        GET, POST, HEAD, PUT, DELETE, OPTIONS, TRACE, PATCH, CONNECT
    }

    private final Method method;
    private final ServerUrl url;
    private final String version;
    private final boolean viaProxy;

    /**
     * @param viaProxy true when the proxy hands requests on to another proxy: the request keeps its
     *                 absolute URL and a CONNECT is passed on instead of answered here
     */
    public Request(InputStream input, boolean viaProxy) throws IOException {
        super(input);
        this.viaProxy = viaProxy;
        String[] parts = getStatusLine().trim().split("\\s+");
        if (parts.length < 2) {
            throw new IOException(getStatusLine());
        }
        try {
            method = Method.valueOf(parts[0].toUpperCase());
        } catch (IllegalArgumentException e) {
            throw new IOException(parts[0]);
        }
        version = parts.length > 2 ? parts[2] : "HTTP/1.0";
        String target = parts[1];
        if (target.startsWith("/")) {
            // An origin-form target names its server in the Host header.
            target = getHeader("Host") + target;
        }
        url = new ServerUrl(target);
    }

    public Method getMethod() {
        return method;
    }

    public ServerUrl getUrl() {
        return url;
    }

    /** Cleared when the connection is to be closed after this exchange. */
    public boolean isKeepAlive() {
        return hasBody();
    }

    /** Whether a CONNECT goes on to the next proxy rather than being answered by this one. */
    public boolean shouldForward() {
        return viaProxy;
    }

    /**
     * Writes the request on to the server (or to the next proxy, with its absolute URL), then as
     * much of the body as its length announces.
     */
    @Override
    public void writeTo(OutputStream stream) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        String target;
        if (method == Method.CONNECT) {
            target = url.getHost() + ":" + url.getPort();
        } else {
            target = viaProxy ? url.toString() : url.getFile();
        }
        head.write((method.name() + " " + target + " " + version).getBytes(Charset.defaultCharset()));
        head.write(headEnd);
        getHeaders().writeTo(head);
        stream.write(head.toByteArray());
        int length = getStatusCode();
        if (length > 0) {
            IoUtils2.copyLimited(getInput(), stream, length);
        }
        stream.flush();
    }
}
