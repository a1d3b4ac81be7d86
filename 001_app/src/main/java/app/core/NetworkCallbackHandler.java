package app.core;

import android.content.Context;
import android.os.Build;

import com.dorrarex.components.urlfilter.httpserver.CallbackRequestHandler;

/**
 * The callback page of the local server: a browser that opens it (after its protection settings
 * were restored) makes the URL filter start over while filtering is on.
 */
class NetworkCallbackHandler implements CallbackRequestHandler.HttpRequestCallbackListener {
    private final UrlFilterManager manager;
    private final CallbackRequestHandler requestHandler = new CallbackRequestHandler();
    private volatile boolean active;

    NetworkCallbackHandler(Context context, UrlFilterManager manager) {
        this.manager = manager;
        requestHandler.setHttpRequestCallbackListener(this);
    }

    /** The browsers that open the callback page are those of Android 5 and later. */
    static boolean isAvailable(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    CallbackRequestHandler getRequestHandler() {
        return requestHandler;
    }

    void setReceiverActive(boolean active) {
        this.active = active;
    }

    @Override
    public void onRequestCallback() {
        if (active) {
            manager.restartFiltering();
        }
    }
}
