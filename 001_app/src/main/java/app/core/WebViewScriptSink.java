package app.core;

import android.content.Context;
import android.webkit.WebView;

import java.util.Collection;
import java.util.HashSet;

/**
 * Makes the off-screen web views that WebViewLoader loads pages into, and keeps each one
 * referenced while its page loads (WebPageClient removes it when the load ends).
 */
class WebViewScriptSink {
    final Collection<WebView> webViews = new HashSet<WebView>();
    private final Context context;

    WebViewScriptSink(Context context) {
        this.context = context;
    }

    WebView createWebView() {
        return new WebView(this.context);
    }
}
