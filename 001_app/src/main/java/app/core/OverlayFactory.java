/*
 * Wraps a WebView for showing ads, with JavaScript on, file access off and multiple windows
 * allowed, and guards the state the ads client sets on it with one lock. Page loads and script
 * calls are dropped once destroyed is set. destroy closes the current overlay, resets the page
 * client and, on the first call only, asks that client to start the teardown that ends in
 * onPageLoaded posting OverlayStopTask, which calls stop and so the real WebView destroy. init
 * readies the same view for another ad. Messages to the page become JavaScript call strings, and
 * timing marks go into a ContentCache that each startTiming rebuilds.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.MutableContextWrapper;
import android.os.Build;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.android.gms.ads.internal.overlay.zzd;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The ad web view itself: a WebView that holds the state the ads client sets on it and runs the
 * page's scripts and messages. WebViewFactory wraps each one in a WebViewContainer.
 */
@ReportScope
class OverlayFactory extends WebView implements ConfigContext {
    /**
     * Guards the overlays, size, feedback, flags and destroyed, so that a load or script call
     * cannot interleave with destroy; paused and the timing marks are read and written without it.
     */
    private final Object lock = new Object();
    private final MutableContextWrapper contextWrapper;
    private final ClickUrlHandler clickHandler;
    private final AdConfig2 adConfig;
    private final com.google.android.gms.ads.internal.zzd serviceLocator;
    /**
     * Stays null until a PageWebClient is installed through setWebViewClient, so every use checks
     * it first.
     */
    private PageWebClient webClient;
    /**
     * overlay is the one this view shows in (setOverlay), adOverlay the one it opened
     * (attachOverlay); the page's close message tries overlay first, then adOverlay.
     */
    private zzd overlay;
    private zzd adOverlay;
    private AdSize2 adSize;
    private FeedbackItem feedback;
    private boolean expanded;
    private boolean adEnabled;
    private boolean layoutEnabled = true;
    private boolean hidden;
    private boolean customClose;
    private boolean paused;
    private boolean destroyed;
    /**
     * -1 means no orientation was requested; init puts it back to -1.
     */
    private int requestedOrientation = -1;
    /**
     * Never null: setUserAgent and init store "" in place of null.
     */
    private String userAgent = "";
    private ContentCache cache;
    /**
     * Each mark is null until recorded: createMark is set by startTiming, loadMark by the first
     * flush and showMark by the first isReady after it.
     */
    private Node2 createMark;
    private Node2 loadMark;
    private Node2 showMark;
    private ViewVisibilityTracker tracker;

    private OverlayFactory(MutableContextWrapper contextWrapper, AdSize2 adSize, boolean expanded,
            ClickUrlHandler clickHandler, AdConfig2 adConfig, TimingTracker timingTracker,
            com.google.android.gms.ads.internal.zzd serviceLocator) {
        // The WebView's context is the wrapper, so setContext can later swap the base context
        // without making a new view.
        super(contextWrapper);
        this.contextWrapper = contextWrapper;
        this.adSize = adSize;
        this.expanded = expanded;
        this.clickHandler = clickHandler;
        this.adConfig = adConfig;
        this.serviceLocator = serviceLocator;
        // Colour 0 is fully transparent, so whatever lies behind the view shows through the page.
        setBackgroundColor(0);
        WebSettings settings = getSettings();
        settings.setAllowFileAccess(false);
        settings.setJavaScriptEnabled(true);
        settings.setSupportMultipleWindows(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // The user agent is set only when an ad config is given, using its title.
        if (adConfig != null) {
            ComponentHolder.getMeridianTable().setUserAgent(contextWrapper, adConfig.title, settings);
        }
        ComponentHolder.getAbnormalPulseTable().configureSettings(contextWrapper, settings);
        // Runs last, so the creation mark is taken after all settings are applied.
        startTiming(timingTracker);
    }

    /** Makes an ad web view running in a context that can later be swapped (see setContext). */
    static OverlayFactory create(Context context, AdSize2 adSize, boolean expanded, boolean useVideo,
            ClickUrlHandler clickHandler, AdConfig2 adConfig, TimingTracker timingTracker,
            com.google.android.gms.ads.internal.zzd serviceLocator) {
        return new OverlayFactory(new MutableContextWrapper(context), adSize, expanded, clickHandler,
                adConfig, timingTracker, serviceLocator);
    }

    /** Destroys the underlying WebView; run by OverlayStopTask once the blank page has loaded. */
    static void stop(OverlayFactory view) {
        view.destroyWebView();
    }

    private void destroyWebView() {
        // Calls WebView.destroy directly; the overridden destroy would only start the teardown
        // again and return at once, since destroyed is already true.
        super.destroy();
    }

    private void startTiming(TimingTracker parent) {
        // Each call replaces the cache with a fresh "make_wv" tracker labelled with the size
        // string (a null label when there is no size) and parented to the caller's tracker, takes
        // the creation mark at once and clears the load and show marks so that flush and isReady
        // record them again.
        cache = new ContentCache(new TimingTracker(true, "make_wv", adSize == null ? null : adSize.sizeString));
        cache.getSettings().setParent(parent);
        createMark = Registrar.create(cache.getSettings());
        cache.putEntry("native:view_create", createMark);
        loadMark = null;
        showMark = null;
    }

    private String version() {
        // Sent as "version" with the onshow and onhide events; null without a config.
        return adConfig == null ? null : adConfig.title;
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        super.setWebViewClient(client);
        // Any client is installed on the WebView, but only a PageWebClient is remembered;
        // webClient keeps the last such client.
        if (client instanceof PageWebClient) {
            webClient = (PageWebClient) client;
        }
    }

    @Override
    public void loadUrl(String url) {
        // The check and the load share the lock, so destroy cannot set destroyed between them.
        synchronized (lock) {
            if (destroyed) {
                AppLog.warn("The webview is destroyed. Ignoring action.");
                return;
            }
            super.loadUrl(url);
        }
    }

    @Override
    public void loadData(String data, String mimeType, String encoding) {
        synchronized (lock) {
            if (destroyed) {
                AppLog.warn("The webview is destroyed. Ignoring action.");
                return;
            }
            super.loadData(data, mimeType, encoding);
        }
    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        synchronized (lock) {
            if (destroyed) {
                AppLog.warn("The webview is destroyed. Ignoring action.");
                return;
            }
            super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        }
    }

    /** Closes the overlay and starts the self destruct: the client loads a blank page, then onPageLoaded. */
    @Override
    public void destroy() {
        synchronized (lock) {
            // The overlay is closed and dropped on every call, repeated ones included.
            if (overlay != null) {
                overlay.close();
                overlay.onDestroy();
                overlay = null;
            }
            // The reset runs before the destroyed check, so every call resets the client.
            if (webClient != null) {
                webClient.reset();
            }
            // Second and later calls stop here, so the teardown starts only once.
            if (destroyed) {
                return;
            }
            destroyed = true;
            // Only with a PageWebClient present does the teardown go on toward onPageLoaded.
            if (webClient != null) {
                webClient.startLoad();
            }
        }
    }

    @Override
    public void setContext(Context context) {
        // getHostContext and getActivity read the base, so they see the new context at once.
        contextWrapper.setBaseContext(context);
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        synchronized (lock) {
            // Kept even when no overlay is open, and passed on at once when one is.
            this.requestedOrientation = requestedOrientation;
            if (overlay != null) {
                overlay.setRequestedOrientation(requestedOrientation);
            }
        }
    }

    @Override
    public void onPause() {
        // Read by isPaused; set outside the lock.
        paused = true;
        super.onPause();
    }

    @Override
    public void onResume() {
        paused = false;
        super.onResume();
    }

    @Override
    public zzd getCurrentOverlay() {
        synchronized (lock) {
            return overlay;
        }
    }

    @Override
    public String getPageTitle() {
        return getTitle();
    }

    @Override
    public Context getHostContext() {
        return contextWrapper.getBaseContext();
    }

    @Override
    public boolean isPaused() {
        return paused;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setOverlay(zzd overlay) {
        synchronized (lock) {
            this.overlay = overlay;
        }
    }

    @Override
    public void setUserAgent(String userAgent) {
        synchronized (lock) {
            this.userAgent = userAgent == null ? "" : userAgent;
        }
    }

    /** Calls the page's function messageName with json. */
    @Override
    public void postMessage(String messageName, JSONObject json) {
        // A null json sends an empty object, e.g. postMessage("f", null) runs "f({});".
        putValue(messageName, (json == null ? new JSONObject() : json).toString());
    }

    @Override
    public void setAdEnabled(boolean enabled) {
        synchronized (lock) {
            adEnabled = enabled;
        }
    }

    @Override
    public void release() {
        destroy();
    }

    @Override
    public AdConfig2 getAdConfig() {
        return adConfig;
    }

    @Override
    public void stopTimers() {
        // The view runs no timers of its own; the page's timers keep running.
    }

    @Override
    public Node2 getCallback() {
        return createMark;
    }

    @Override
    public AdSize2 getAdSize() {
        synchronized (lock) {
            return adSize;
        }
    }

    @Override
    public ContentCache getCache() {
        return cache;
    }

    @Override
    public OverlayHelper getOverlayHelper() {
        return null;
    }

    @Override
    public zzd getAdOverlay() {
        synchronized (lock) {
            return adOverlay;
        }
    }

    @Override
    public boolean isClosed() {
        synchronized (lock) {
            return destroyed;
        }
    }

    @Override
    public Activity getActivity() {
        Context base = contextWrapper.getBaseContext();
        // Null whenever the base context is not an Activity, for example an application context.
        return base instanceof Activity ? (Activity) base : null;
    }

    @Override
    public com.google.android.gms.ads.internal.zzd getServiceLocator() {
        return serviceLocator;
    }

    @Override
    public boolean isLoading() {
        // getProgress runs from 0 to 100, so the view counts as loading until it reaches 100.
        return getProgress() < 100;
    }

    @Override
    public boolean isSecure() {
        String url = getUrl();
        // False for any other scheme, and for a null URL when nothing has been loaded.
        return url != null && url.startsWith("https:");
    }

    @Override
    public ClickUrlHandler getClickHandler() {
        return clickHandler;
    }

    @Override
    public PageWebClient getWebClient() {
        return webClient;
    }

    @Override
    public WebView getWebView() {
        return this;
    }

    @Override
    public void setOrientation(int orientation) {
        setRequestedOrientation(orientation);
    }

    /** Readies this view for another ad: new context and size, blank page, state and timing reset. */
    @Override
    public void init(Context context, AdSize2 adSize, TimingTracker timingTracker) {
        synchronized (lock) {
            setContext(context);
            overlay = null;
            this.adSize = adSize;
            expanded = false;
            adEnabled = false;
            userAgent = "";
            requestedOrientation = -1;
            // loadUrl takes the same lock again, which Java monitors allow, and still does nothing
            // once the view is destroyed.
            loadUrl("about:blank");
            if (webClient != null) {
                webClient.reset();
            }
            // Removes the previous ad's touch and click listeners so they do not fire for the next
            // ad.
            setOnTouchListener(null);
            setOnClickListener(null);
            layoutEnabled = true;
            startTiming(timingTracker);
            ComponentHolder.getAbnormalPulseTable().resumeWebView(this);
        }
    }

    @Override
    public void attachOverlay(zzd view) {
        synchronized (lock) {
            adOverlay = view;
        }
    }

    /** Runs js in the page: evaluateJavascript where the WebView has it, else a javascript: URL. */
    @Override
    public void executeJs(String js) {
        synchronized (lock) {
            if (destroyed) {
                AppLog.warn("The webview is destroyed. Ignoring action.");
            } else if (Build.VERSION.SDK_INT >= 19) {
                // evaluateJavascript exists from API 19; the null callback means any result is
                // ignored. Older versions go through the overridden loadUrl, which checks
                // destroyed again.
                evaluateJavascript(js, null);
            } else {
                loadUrl("javascript:" + js);
            }
        }
    }

    /** Calls the page's function s with value as its argument. */
    @Override
    public void putValue(String s, String value) {
        // value is inserted unquoted, so it must be a JavaScript expression such as JSON text:
        // putValue("f", "{\"a\":1}") runs f({"a":1});.
        executeJs(s + "(" + value + ");");
    }

    @Override
    public void sendEvent(String eventName, Map<String, ?> map) {
        JSONObject json;
        try {
            // If the map cannot become JSON, the event is dropped after the warning.
            json = ComponentHolder.getMeridianTable().mapToJson(map);
        } catch (JSONException e) {
            AppLog.warn("Could not convert parameters to JSON.");
            return;
        }
        sendJson(eventName, json);
    }

    /** Delivers the event json to the page's message receiver. */
    @Override
    public void sendJson(String json, JSONObject obj) {
        String data = (obj == null ? new JSONObject() : obj).toString();
        // The name goes inside single quotes without escaping, so it must not contain a quote;
        // sendJson("onshow", {"version":"x"}) runs AFMA_ReceiveMessage('onshow',{"version":"x"});.
        executeJs("AFMA_ReceiveMessage('" + json + "'," + data + ");");
    }

    @Override
    public void setAdSize(AdSize2 adSize) {
        synchronized (lock) {
            this.adSize = adSize;
            // Asks for a new layout pass so the new size is applied.
            requestLayout();
        }
    }

    @Override
    public void bindTracker(ViewVisibilityTracker tracker, boolean b) {
        synchronized (lock) {
            this.tracker = tracker;
        }
    }

    @Override
    public void setLayoutEnabled(boolean enabled) {
        synchronized (lock) {
            layoutEnabled = enabled;
        }
    }

    @Override
    public void setHidden(boolean hidden) {
        synchronized (lock) {
            this.hidden = hidden;
        }
    }

    @Override
    public void dispatch(String eventName, Map<String, String> data) {
        sendEvent(eventName, data);
    }

    @Override
    public boolean isPending() {
        synchronized (lock) {
            return expanded;
        }
    }

    @Override
    public void prepareNavigation() {
        // Nothing to ready: the view keeps its page while the link opens.
    }

    @Override
    public FeedbackItem getFeedback() {
        synchronized (lock) {
            return feedback;
        }
    }

    @Override
    public void applyFeedback(FeedbackItem size) {
        synchronized (lock) {
            feedback = size;
            requestLayout();
        }
    }

    /** Tells the page it is shown (its overlay opened), marking the time once. */
    @Override
    public void isReady() {
        // showMark is null only until the first call after startTiming, so "aes" and the view_show
        // entry are recorded once per ad, while onshow is sent on every call.
        if (showMark == null) {
            Registrar.register(cache.getSettings(), createMark, "aes");
            showMark = Registrar.create(cache.getSettings());
            cache.putEntry("native:view_show", showMark);
        }
        Map<String, String> map = new HashMap<>(1);
        map.put("version", version());
        sendEvent("onshow", map);
    }

    /** Tells the page it was hidden (its overlay closed). */
    @Override
    public void startLoad() {
        // Unlike isReady, "aeh" is registered on every call.
        Registrar.register(cache.getSettings(), createMark, "aeh");
        Map<String, String> map = new HashMap<>(1);
        map.put("version", version());
        sendEvent("onhide", map);
    }

    /** Destroys the WebView itself, on the main thread. */
    @Override
    public void onPageLoaded() {
        synchronized (lock) {
            AppLog.verbose("Destroying WebView!");
            // Posted to the main handler because a WebView must be used on the thread it was
            // created on.
            AppHelper.mainHandler.post(new OverlayStopTask(this));
        }
    }

    @Override
    public void setCustomClose(boolean customClose) {
        synchronized (lock) {
            // With an overlay open, the custom-close choice goes straight to it together with
            // whether the client is enabled; otherwise it is only stored.
            if (overlay != null) {
                overlay.zza(webClient != null && webClient.isEnabled(), customClose);
            } else {
                this.customClose = customClose;
            }
        }
    }

    @Override
    public void flush() {
        // Only the first flush after startTiming records the load mark; later calls do nothing.
        if (loadMark == null) {
            loadMark = Registrar.create(cache.getSettings());
            cache.putEntry("native:view_load", loadMark);
        }
    }
}
