package app.core;

import android.content.Context;

import com.dorrarex.components.webfilter.Request;

import java.io.OutputStream;

/**
 * First handler of the web filter's proxy. It answers no request itself: every request goes on
 * to the URL filter and then to its server.
 */
class JsonIntentHandler implements RequestHandler2 {
    JsonIntentHandler(Context context) {
    }

    @Override
    public int serve(Request request, OutputStream output) {
        return 2;
    }
}
