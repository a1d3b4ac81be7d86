package app.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Keeps the overlay view an ad web view may lay over itself inside its container, and takes it
 * away again when the web view goes.
 */
class OverlayHelper {
    private final Context context;
    private final ViewGroup container;
    private final ConfigContext webView;
    private View overlay;

    OverlayHelper(Context context, ViewGroup container, ConfigContext webView) {
        this.context = context;
        this.container = container;
        this.webView = webView;
    }

    void detach() {
        if (overlay != null) {
            container.removeView(overlay);
            overlay = null;
        }
    }
}
