package app.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Future;

/**
 * Makes script engines (Play services' zzee): each is an off-screen ad web view that loads the
 * engine's page on the main thread, and its future is set once the page has loaded.
 */
@ReportScope
public class AdManagerOwner {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** Starts an engine on url; the future gets it once it is ready. */
    public Future<JsBridge> loadBridge(Context context, AdConfig2 versionInfo, String url, ClickUrlHandler clickUrlHandler) {
        AdsListener<JsBridge> future = new AdsListener<>();
        MAIN.post(new AdManagerInitTask(this, context, versionInfo, future, clickUrlHandler, url));
        return future;
    }

    /** An engine whose readiness sets the future; it loads nothing yet. */
    JsBridge createManager(Context context, AdConfig2 versionInfo, final AdsListener<JsBridge> future, ClickUrlHandler clickUrlHandler) {
        final JsBridge bridge = new BannerAdView2(context, versionInfo, clickUrlHandler);
        bridge.setRenderListener(new ReadyListener() {
            @Override
            public void onReady() {
                future.setResult(bridge);
            }
        });
        return bridge;
    }
}
