package app.core;

import com.dorrarex.components.webfilter.Request;

import java.io.OutputStream;

/**
 * A handler the local proxy asks about each request. serve returns 1 when it has answered the
 * request itself on the output, 2 when the request is to go on to its server.
 */
public interface RequestHandler2 {
    int serve(Request request, OutputStream output);
}
