package app.core;

import org.json.JSONObject;

/**
 * A script engine running in an off-screen ad web view (Play services' zzed): it loads pages,
 * data and scripts, posts messages and JSON events to the page, and routes the page's messages to
 * the listeners set per command.
 */
public interface JsBridge {
    void loadUrl(String url);

    void setListener(String command, EventCallback3 listener);

    void sendJson(String command, JSONObject json);

    void destroy();

    void evaluateScript(String js);

    void postMessage(String type, String message);

    /** Takes the listener off the command again. */
    void setCallback(String type, EventCallback3 callback);

    void callJs(String type, JSONObject data);

    void loadData(String data);

    /** listener is told once the engine's page has loaded. */
    void setRenderListener(ReadyListener listener);

    /** A handle on this engine (Play services' zzei). */
    LifecycleCallback createAdapter();

    /** Joins the engine's page to the ad's listeners (PageWebClient.initialize). */
    void initialize(ActionItemHost host, com.google.android.gms.ads.internal.overlay.zzg callback,
            com.google.android.gms.internal.zzdb pairListener, com.google.android.gms.ads.internal.overlay.zzp launchCallback,
            boolean enabled, StringListCallback stringListCallback, MetricsSource source,
            com.google.android.gms.ads.internal.zze reporter, ReportCallback reportCallback);
}
